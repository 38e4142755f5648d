/*
 * Extends the view-pager base fragment so that a HeaderScrollView header scrolls together with the
 * current page. initView builds the normal tree, then finds the HeaderScrollView (either the root
 * or a child with qs_header_scroll_view) and fails fast if there is none. It gives the scroll view
 * a provider that looks up the current page's scrollable view and inserts the subclass's header
 * view into qs_header_container.
 */
package com.dalnezo.makefont.base.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ISuperHeaderView;
import com.dalnezo.makefont.base.widget.headerview.HeaderScrollView;
import com.dalnezo.makefont.base.widget.headerview.ScrollableFragment;

/**
 * 支持HeaderScrollView滑动的 SuperViewPagerFragment
 */
public abstract class SuperHeaderViewPagerFragment extends SuperViewPagerFragment implements ISuperHeaderView {
    private HeaderScrollView headerScrollView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = super.initView(inflater, container);
        if (rootView instanceof HeaderScrollView) {
            headerScrollView = (HeaderScrollView) rootView;
        } else {
            headerScrollView = rootView.findViewById(R.id.qs_header_scroll_view);
        }

        // Fails during view creation instead of later at scroll time, so a layout without the
        // scroll view is caught at once.
        if (headerScrollView == null) {
            throw new IllegalStateException("HeaderScrollView is not exist or its id not 'R.id.qs_header_scroll_view' in current layout!!");
        }

        // A lambda rather than a fixed view, so the lookup runs each time the provider is called
        // and follows page changes.
        headerScrollView.setScrollableViewProvider(() -> getCurrentScrollableView());
        headerScrollView.setOnScrollListener(this);

        ViewGroup headerContainer = rootView.findViewById(R.id.qs_header_container);
        View headerView = onCreateHeaderView(inflater, headerContainer);
        if (headerView != null && headerView.getParent() == null) {
            // Added only when detached, so a header view inflated with attachToRoot true is not
            // added twice.
            headerContainer.addView(headerView);
        }
        return rootView;
    }

    @Override
    public void onHeaderScroll(int x, int y) {

    }

    /**
     * 返回当前页面Fragment中可滚动的View
     */
    private View getCurrentScrollableView() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ScrollableFragment) {
            // Pages that are not ScrollableFragment give null, meaning no scrollable child to
            // coordinate with.
            return ((ScrollableFragment) fragment).getScrollableView();
        }
        return null;
    }

    @Override
    public final HeaderScrollView getHeaderScrollView() {
        return headerScrollView;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.base_view_header_pager;
    }

    @Override
    public void smoothScrollToTop(boolean isRefreshing) {
        super.smoothScrollToTop(isRefreshing);
        // The isRefreshing flag is passed only to the parent implementation; the header scroll
        // view always scrolls to its top.
        headerScrollView.smoothScrollToTop();
    }
}
