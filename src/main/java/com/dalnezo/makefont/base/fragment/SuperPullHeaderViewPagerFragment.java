/*
 * Adds pull-to-refresh to a header-and-pager fragment by locating a PtrFrameLayout in the content
 * view after the parent builds it. The layout's handler sends refresh starts to onRefresh and
 * header offsets to onRefreshHeaderOffsetY. startRefreshing and stopRefreshing move to the main
 * thread by posting on the frame. The enabled flag of the frame is the only switch for pulling,
 * and the pull-to-load members do nothing.
 */
package com.dalnezo.makefont.base.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ISuperPullToRefresh;
import com.dalnezo.makefont.base.widget.LoadingFooter;
import com.dalnezo.makefont.thread.ThreadUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Desc：
 * 带Header的，并且可以下拉刷新的ViewPager支持
 * ，详情点击{@link SuperHeaderViewPagerFragment}
 */
public abstract class SuperPullHeaderViewPagerFragment extends SuperHeaderViewPagerFragment implements ISuperPullToRefresh {
    private PtrFrameLayout mPtrFrameLayout;

    @Override public final PtrFrameLayout getPtrFrameLayout() {
        return mPtrFrameLayout;
    }

    @Override protected View initView(LayoutInflater inflater, ViewGroup container) {
        View contentView = super.initView(inflater, container);
        initPtrFrameLayout(contentView);
        return contentView;
    }

    @Override public int contentViewLayoutId() {
        return R.layout.base_view_pull_header_pager;
    }

    private void initPtrFrameLayout(View contentView) {
        // The content view must be the PtrFrameLayout or contain one with id R.id.swipe_container,
        // otherwise this throws.
        if (contentView instanceof PtrFrameLayout) {
            mPtrFrameLayout = (PtrFrameLayout) contentView;
        } else {
            mPtrFrameLayout = (PtrFrameLayout) contentView.findViewById(R.id.swipe_container);
        }
        if (mPtrFrameLayout == null) {
            throw new RuntimeException("PtrFrameLayout is not exist or its id not 'R.id.swipe_container' in current layout!!");
        }

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default test, which allows a pull only while the content
                // cannot scroll further toward its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            // Passes both offsets unchanged to the overridable onRefreshHeaderOffsetY hook.
            @Override
            public void c(int offestX, int offestY) {
                onRefreshHeaderOffsetY(offestX, offestY);
            }
        });
    }

    @Override public void onRefreshHeaderOffsetY(int offestX, int offestY) {
    }

    /**
     * 是否可以下拉刷新
     */
    @Override public final boolean canPullRefreshing() {
        // This method and the next two have no null guard, so they must run after initView has set
        // mPtrFrameLayout.
        return mPtrFrameLayout.isEnabled();
    }

    /**
     * 开启下拉刷新
     */
    @Override public final void openPullRefreshing() {
        mPtrFrameLayout.setEnabled(true);
    }

    /**
     * 关闭下拉刷新
     */
    @Override public final void closePullRefreshing() {
        mPtrFrameLayout.setEnabled(false);
    }

    /**
     * Loading more items by pulling is not supported: this reports false, the state is null, and
     * the related calls do nothing.
     */
    @Override public final boolean canPullLoading() {
        return false;
    }

    @Override public final void openPullLoading() {
    }

    @Override public final void closePullLoading() {
    }

    @Override public void smoothScrollToTop(boolean refreshData) {
        super.smoothScrollToTop(refreshData);
        // The refresh starts right after the parent's scroll begins, not when it finishes.
        if (refreshData) {
            startRefreshing();
        }
    }

    /**
     * 开始下拉刷新
     */
    @Override public final void startRefreshing() {
        // Before initView the call is ignored. autoRefresh shows the header, and the library then
        // calls onRefreshBegin, which reaches onRefresh.
        if (mPtrFrameLayout == null) return;
        if (ThreadUtils.isMainThread()) {
            autoRefresh();
        } else {
            mPtrFrameLayout.post(() -> autoRefresh());
        }
    }

    private void autoRefresh() {
        mPtrFrameLayout.autoRefresh();
    }

    /**
     * 停止刷新
     */
    @Override public final void stopRefreshing() {
        // Ends a running refresh so the header retracts; off the main thread the call is posted on
        // the frame.
        if (mPtrFrameLayout == null) return;
        if (ThreadUtils.isMainThread()) {
            completeRefresh();
        } else {
            mPtrFrameLayout.post(() -> completeRefresh());
        }
    }

    private void completeRefresh() {
        mPtrFrameLayout.refreshComplete();
    }

    @Override public final LoadingFooter.FooterState getLoadingState() {
        return null;
    }

    @Override public final void setLoadingState(LoadingFooter.FooterState state) {
    }

    @Override public final void onLoad() {
    }
}
