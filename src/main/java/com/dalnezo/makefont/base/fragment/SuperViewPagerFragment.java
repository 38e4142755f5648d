/*
 * Hosts fragment pages in a QsViewPager with an optional PagerSlidingTabStrip. initView finds both
 * views and registers this fragment as the pager's page-change listener. If createModelPagers
 * returns pages, it builds them at once; otherwise pages can be given later through initViewPager.
 * Each page change goes through the final onPageSelected. That method tells the ISuperFragment
 * pages that were left and reached, then calls the two-argument hook.
 */
package com.dalnezo.makefont.base.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.ViewPagerAdapter;
import com.dalnezo.makefont.base.ActivityUtils;
import com.dalnezo.makefont.base.pager.ModelPager;
import com.dalnezo.makefont.commview.PagerSlidingTabStrip;
import com.dalnezo.makefont.commview.viewpager.QsViewPager;

import java.util.List;

/**
 * A fragment of fragment pages in a QsViewPager (the first in its content view), with the
 * PagerSlidingTabStrip of its content view as tabs when it has one. Pages come from
 * createModelPagers, or later from initViewPager.
 */
public abstract class SuperViewPagerFragment extends SuperFragment implements ViewPager.OnPageChangeListener {
    private QsViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private ViewPagerAdapter adapter;
    /**
     * The index of the page last reported selected. initViewPager resets it to 0, and
     * onPageSelected uses it as the old index.
     */
    private int currentIndex;

    public abstract ModelPager[] createModelPagers();

    /**
     * The default page: the tab strip above the view pager.
     */
    @Override
    public int contentViewLayoutId() {
        return R.layout.base_view_viewpager;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);
        viewPager = ActivityUtils.findViewByClass(QsViewPager.class, view);
        if (viewPager == null) throw new RuntimeException("QsViewPager is not exist in current layout!!");
        tabs = ActivityUtils.findViewByClass(PagerSlidingTabStrip.class, view);
        // Registered before any adapter is set, so page changes made by initViewPager are already
        // reported.
        viewPager.addOnPageChangeListener(this);
        ModelPager[] pagers = createModelPagers();
        // A null array defers building the pages to a later initViewPager call.
        if (pagers != null) initViewPager(pagers, getOffscreenPageLimit());
        return view;
    }

    public int getOffscreenPageLimit() {
        // Keeps two pages on each side of the current one alive.
        return 2;
    }

    public final void initViewPager(List<ModelPager> pagers) {
        initViewPager(pagers.toArray(new ModelPager[0]), getOffscreenPageLimit());
    }

    public final void initViewPager(ModelPager[] pagers) {
        initViewPager(pagers, getOffscreenPageLimit());
    }

    public final void initViewPager(ModelPager[] pagers, int offscreenPageLimit) {
        // The pages are made children of this fragment through getChildFragmentManager.
        // initViewPager needs initView to have run, because viewPager is read without a check.
        adapter = new ViewPagerAdapter(getChildFragmentManager(), pagers);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        viewPager.setAdapter(adapter);
        // The tabs get the pager only after it has its adapter.
        if (tabs != null) tabs.setViewPager(viewPager);
        currentIndex = 0;
    }

    public final QsViewPager getViewPager() {
        return viewPager;
    }

    public final PagerSlidingTabStrip getTabs() {
        return tabs;
    }

    public final ViewPagerAdapter getViewPagerAdapter() {
        return adapter;
    }

    public final Fragment getCurrentFragment() {
        // Returns null when there is no adapter yet or the adapter has no pages.
        return adapter == null || adapter.getCount() == 0 ? null : adapter.getItem(viewPager.getCurrentItem());
    }

    public final void setIndex(int index, boolean smoothScroll) {
        // When the index differs from the current page, the pager reports it to onPageSelected.
        viewPager.setCurrentItem(index, smoothScroll);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The old index must be read before currentIndex is overwritten.
        int old = currentIndex;
        currentIndex = position;
        ModelPager[] pagers = adapter == null ? new ModelPager[0] : adapter.getModelPagers();
        for (int i = 0; i < pagers.length; i++) {
            // Only the page left and the page reached are told. Moving from 0 to 2, page 0 gets
            // (false, 2, 0) and page 2 gets (true, 2, 0). Pages that are not ISuperFragment are
            // skipped.
            if (pagers[i].fragment instanceof ISuperFragment && (i == old || i == position)) {
                ((ISuperFragment) pagers[i].fragment).onFragmentSelectedInViewPager(i == position, position, old);
            }
        }
        // The hook runs after the pages have been told.
        onPageSelected(position, old);
    }

    /**
     * The page at position became the current one; lastPosition was before.
     */
    public void onPageSelected(int position, int lastPosition) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
