/*
 * Serves the pages of a view-pager screen from a fixed ModelPager array; each page's fragment and
 * title come from its ModelPager.
 */
package com.dalnezo.makefont.base.baseadapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalnezo.makefont.base.pager.ModelPager;

/**
 * The pages of a view-pager screen, one fragment per ModelPager.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final ModelPager[] modelPagers;

    public ViewPagerAdapter(FragmentManager manager, ModelPager[] modelPagers) {
        super(manager);
        this.modelPagers = modelPagers;
        // Writes each ModelPager's index into it, so the caller's array is changed; the third page
        // gets position 2.
        for (int i = 0; i < modelPagers.length; i++) modelPagers[i].position = i;
    }

    public ModelPager[] getModelPagers() {
        return modelPagers;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment held in the ModelPager, the same instance each time.
        return modelPagers[position].fragment;
    }

    @Override
    public int getCount() {
        return modelPagers.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return modelPagers[position].title;
    }
}
