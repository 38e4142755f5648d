package com.dalnezo.makefont.base.widget;

import android.view.View;

import com.dalnezo.makefont.base.ISuperPullToRefresh;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b;

/**
 * Connects the pull-to-refresh frame to an ISuperPullToRefresh listener.
 */
public class PullRefreshHandler implements b {

    private final ISuperPullToRefresh refreshListener;

    public PullRefreshHandler(ISuperPullToRefresh refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void a(PtrFrameLayout frame) {
        refreshListener.onRefresh();
    }

    @Override
    public boolean b(PtrFrameLayout frame, View content, View header) {
        // Pull is allowed only when the content cannot scroll further up, where -1 means upward.
        return !content.canScrollVertically(-1);
    }

    @Override
    public void c(int curHeadY, int maxHeadY) {
        refreshListener.onRefreshHeaderOffsetY(curHeadY, maxHeadY);
    }
}
