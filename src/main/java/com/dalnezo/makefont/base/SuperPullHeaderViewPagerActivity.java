/*
 * Adds pull-to-refresh to the header view-pager base activity. initView lets the parent build the
 * layout, then takes a PtrFrameLayout, either the root or R.id.swipe_container, and installs a
 * handler that forwards refresh start and header offset to this activity's hooks. startRefreshing
 * and stopRefreshing drive the frame, calling it directly on the main thread or posting to it
 * otherwise. Enabling or disabling the frame opens or closes pulling. Load-more is switched off:
 * those members are final and do nothing, reporting false or null.
 */
package com.dalnezo.makefont.base;

import android.view.LayoutInflater;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.widget.LoadingFooter;
import com.dalnezo.makefont.thread.TaskExecutor;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 包含下拉刷新功能的 ViewPager 基类
 */
public abstract class SuperPullHeaderViewPagerActivity extends SuperHeaderViewPagerActivity implements ISuperPullToRefresh {

    private PtrFrameLayout mPtrFrameLayout;

    @Override
    public int contentViewLayoutId() {
        return R.layout.base_view_pull_header_pager;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // The parent must inflate first so the frame can be found in the finished layout.
        View contentView = super.initView(inflater);
        initPtrFrameLayout(contentView);
        return contentView;
    }

    private void initPtrFrameLayout(View contentView) {
        if (contentView instanceof PtrFrameLayout) {
            mPtrFrameLayout = (PtrFrameLayout) contentView;
        } else {
            mPtrFrameLayout = (PtrFrameLayout) contentView.findViewById(R.id.swipe_container);
        }
        // Fails at startup, so the enable and disable methods below can use the frame without a
        // null check.
        if (mPtrFrameLayout == null)
            throw new RuntimeException("PtrFrameLayout is not exist or its id not 'R.id.swipe_container' in current layout!!");
        // The handler sends onRefreshBegin to onRefresh and c() to onRefreshHeaderOffsetY, and
        // delegates checkCanDoRefresh unchanged to the library.
        mPtrFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                SuperPullHeaderViewPagerActivity.this.onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            public void c(int current, int canTop) {
                SuperPullHeaderViewPagerActivity.this.onRefreshHeaderOffsetY(current, canTop);
            }
        });
    }

    @Override
    public void onRefreshHeaderOffsetY(int currentPos, int to) {
    }

    @Override
    public final boolean canPullRefreshing() {
        // Reads the frame's enabled flag, so it reflects the last openPullRefreshing or
        // closePullRefreshing call.
        return mPtrFrameLayout.isEnabled();
    }

    @Override
    public final void openPullRefreshing() {
        mPtrFrameLayout.setEnabled(true);
    }

    @Override
    public final void closePullRefreshing() {
        mPtrFrameLayout.setEnabled(false);
    }

    @Override
    public final PtrFrameLayout getPtrFrameLayout() {
        return mPtrFrameLayout;
    }

    @Override
    public final void startRefreshing() {
        // Returns quietly when called before initView has set the frame.
        if (mPtrFrameLayout == null) return;
        boolean isMainThread = TaskExecutor.ThreadUtils.isMainThread();
        if (isMainThread) {
            autoRefresh();
        } else {
            // Off the main thread the call is posted to the frame's message queue, because view
            // methods must run on the UI thread.
            mPtrFrameLayout.post(this::autoRefresh);
        }
    }

    @Override
    public void smoothScrollToTop(boolean animation) {
        super.smoothScrollToTop(animation);
        // The animation flag here also triggers a refresh after the parent has scrolled to the
        // top.
        if (animation) startRefreshing();
    }

    private void autoRefresh() {
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    public final void stopRefreshing() {
        if (mPtrFrameLayout == null) return;
        boolean isMainThread = TaskExecutor.ThreadUtils.isMainThread();
        if (isMainThread) {
            finishRefreshing();
        } else {
            mPtrFrameLayout.post(this::finishRefreshing);
        }
    }

    private void finishRefreshing() {
        // Ends the frame's refreshing state; stopRefreshing routes here on the main thread.
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public final boolean canPullLoading() {
        // Final, so subclasses cannot turn on load-more.
        return false;
    }

    @Override
    public final void openPullLoading() {
    }

    @Override
    public final void closePullLoading() {
    }

    @Override
    public final LoadingFooter.FooterState getLoadingState() {
        return null;
    }

    @Override
    public final void setLoadingState(LoadingFooter.FooterState state) {
    }

    @Override
    public final void onLoad() {
    }
}
