package com.dalnezo.makefont.base.widget;

import android.view.View;

import com.dalnezo.makefont.base.ISuperPullToRefresh;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Connects the pull-to-refresh frame to an ISuperPullToRefresh listener.
 */
public class PullRefreshHandler implements PtrHandler {

    private final ISuperPullToRefresh refreshListener;

    public PullRefreshHandler(ISuperPullToRefresh refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh starts again at the first page, so the footer may load more again.
        refreshListener.setLoadingState(LoadingFooter.FooterState.Init);
        refreshListener.onRefresh();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull is allowed only when the screen allows it and the content cannot scroll further up,
        // where -1 means upward.
        return refreshListener.canPullRefreshing() && !content.canScrollVertically(-1);
    }

    public void c(int curHeadY, int maxHeadY) {
        refreshListener.onRefreshHeaderOffsetY(curHeadY, maxHeadY);
    }
}
