/*
 * Splits a list of fonts into pages of four and hosts one TypefacePageFragment per page in a view
 * pager with a dot indicator. initData builds the pages itself rather than through
 * createModelPagers, and shows the empty layout when the list is null or empty. The two update
 * methods forward to every page, and each page ignores items it does not hold.
 */
package com.dalnezo.makefont.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.BaseViewPagerFragment;
import com.dalnezo.makefont.base.pager.ModelPager;
import com.dalnezo.makefont.base.widget.banner.CirclePageIndicator;
import com.dalnezo.makefont.commview.softInput.FontItemListener;
import com.dalnezo.makefont.javaBean.FontItem;

import java.util.List;

public class TypefaceViewPagerFragment extends BaseViewPagerFragment {
    private CirclePageIndicator pager_indicator;
    private List<FontItem> mList;
    private FontItemListener mListener;

    /**
     * The list is kept by reference, not copied; changes to it show up only when initData builds
     * the pages.
     */
    public static TypefaceViewPagerFragment create(List<FontItem> list, FontItemListener listener) {
        TypefaceViewPagerFragment viewPagerFragment = new TypefaceViewPagerFragment();
        viewPagerFragment.mList = list;
        viewPagerFragment.mListener = listener;
        return viewPagerFragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // createModelPagers returns null, so the pages are built here from mList instead.
        ModelPager[] models = createModelPagersInner();
        if (models != null && models.length != 0) {
            initViewPager(models, getOffscreenPageLimit());
            // With a single page the dots would carry no information, so the indicator is hidden.
            pager_indicator.setVisibility(models.length <= 1 ? View.INVISIBLE : View.VISIBLE);
            showContentView();
        } else {
            showEmptyView();
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);
        pager_indicator = (CirclePageIndicator) view.findViewById(R.id.pager_indicator);
        pager_indicator.setViewPager(getViewPager());
        return view;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_typeface_view_pager;
    }

    @Override
    public int emptyViewLayoutId() { return R.layout.view_empty_typeface_list; }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public ModelPager[] createModelPagers() {
        return null;
    }

    private ModelPager[] createModelPagersInner() {
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        int total = mList.size();
        // Rounds up: 9 items give 9 / 4 = 2 plus 1 for the remainder, so 3 pages, the last holding
        // item 8 and three nulls.
        int pagerCount = total % 4 == 0 ? total / 4 : total / 4 + 1;
        final ModelPager[] typefacePagers = new ModelPager[pagerCount];
        for (int m = 0; m < pagerCount; m++) {
            FontItem[] itemArr = new FontItem[4];
            itemArr[0] = getDataFromList(0 + 4 * m);
            itemArr[1] = getDataFromList(1 + 4 * m);
            itemArr[2] = getDataFromList(2 + 4 * m);
            itemArr[3] = getDataFromList(3 + 4 * m);
            ModelPager typefaceModel = new ModelPager();
            TypefacePageFragment fragment = TypefacePageFragment.create(itemArr, mListener);
            typefaceModel.fragment = fragment;
            typefacePagers[m] = typefaceModel;
        }
        return typefacePagers;
    }

    private FontItem getDataFromList(int index) {
        // Indices past the end yield null, which the page draws as invisible, non-clickable slots.
        return index < mList.size() ? mList.get(index) : null;
    }

    public void updateItemView(FontItem fontItem) {
        // Does nothing until an adapter exists.
        if (getViewPagerAdapter() == null) {
            return;
        }
        ModelPager[] models = getViewPagerAdapter().getModelPagers();
        if (models != null && models.length != 0) {
            // Every page receives the item; only the page holding a matching fontId redraws a
            // slot.
            for (ModelPager model : models) {
                ((TypefacePageFragment) model.fragment).updateItemView(fontItem);
            }
        }
    }

    public void updateView() {
        if (getViewPagerAdapter() == null) {
            return;
        }
        ModelPager[] models = getViewPagerAdapter().getModelPagers();
        if (models != null && models.length != 0) {
            // Each page fully redraws its four slots, images included.
            for (ModelPager model : models) {
                ((TypefacePageFragment) model.fragment).updateView();
            }
        }
    }
}
