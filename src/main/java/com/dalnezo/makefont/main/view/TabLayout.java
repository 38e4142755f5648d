/*
 * Builds one clickable FrameLayout cell per adapter page inside a horizontal strip and keeps a
 * single selected tab matched to a ViewPager in both directions. A cell click or Tab.select() goes
 * through selectTab, which restyles the cells, tells the listeners and moves the pager. A pager
 * page change calls selectTab back. Tabs only exist after setupWithViewPager, which rebuilds them
 * from the adapter on every call.
 */
package com.dalnezo.makefont.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs kept in step with a ViewPager: one tab per page, titled by the adapter's page
 * title or by a custom view. Child 0 is the tab strip (mTabStrip), one cell per tab.
 */
public class TabLayout extends android.widget.HorizontalScrollView {
    private final LinearLayout mTabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;
    private ViewPager viewPager;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport lets the strip, and its weighted cells, stretch to the full width when the
        // tabs fit without scrolling.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        // Old tabs, cells and selection are dropped first, so a second setup starts clean.
        tabs.clear();
        mTabStrip.removeAllViews();
        selectedTab = null;
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter there are no tabs, and the selection stays null, so
        // getSelectedTabPosition returns -1.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(this, i);
            CharSequence title = adapter.getPageTitle(i);
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setText(title);
            tab.cell.addView(label);
            tabs.add(tab);
            // Weight 1 with WRAP_CONTENT shares any spare width equally among the cells.
            mTabStrip.addView(tab.cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (count > 0) {
            // The initial selection passes notify false, so listeners are not called and the pager
            // is not moved.
            selectTab(tabs.get(pager.getCurrentItem()), false);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Guards pages that have no tab, such as pages the adapter gained after setup.
                if (position < tabs.size()) selectTab(tabs.get(position), true);
            }
        });
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        // Out-of-range indexes give null instead of throwing.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener already registered is not added twice.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    void selectTab(Tab tab, boolean notify) {
        Tab old = selectedTab;
        if (old == tab) {
            // Listeners are iterated over a copy, so one can add or remove listeners during its
            // callback.
            if (notify) for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabReselected(tab);
            return;
        }
        selectedTab = tab;
        // Sets the selected state on every cell so that state-based backgrounds redraw.
        for (Tab t : tabs) t.cell.setSelected(t == tab);
        if (!notify) return;
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old != null) l.onTabUnselected(old);
            l.onTabSelected(tab);
        }
        // Skips setCurrentItem when the pager is already on this page, which is the case when the
        // pager itself started the change.
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) viewPager.setCurrentItem(tab.position);
    }

    public static class Tab {
        private final TabLayout parent;
        private final int position;
        private final FrameLayout cell;
        private View customView;

        Tab(TabLayout parent, int position) {
            this.parent = parent;
            this.position = position;
            this.cell = new FrameLayout(parent.getContext());
            // Clicks select with notify, so listeners and the pager follow.
            cell.setOnClickListener(v -> parent.selectTab(this, true));
        }

        public int getPosition() {
            return position;
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            customView = view;
            // Replaces whatever the cell held, including the title label built in setup. A null
            // view leaves the cell empty.
            cell.removeAllViews();
            if (view != null) {
                // The view is detached from its current parent first, since an Android view may
                // have only one parent.
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                cell.addView(view);
            }
            return this;
        }

        public void select() {
            parent.selectTab(this, true);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
