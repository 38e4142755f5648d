/*
 * Adds pull-to-refresh and load-more to the list activity. initView finds the PtrFrameLayout and
 * gives it a PullRefreshHandler built on this activity. onCreateListFooterView makes the
 * LoadingFooter. Scrolling to the last row calls onListEndReached. Each setData or addData passes
 * the new rows to onPageArrived: false means they replaced the data, true means they were
 * appended. The open/close methods switch refreshing through the frame's enabled state, and
 * loading through the canLoadingMore flag plus the footer's visibility.
 */
package com.dalnezo.makefont.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.widget.LoadingFooter;
import com.dalnezo.makefont.base.widget.PullRefreshHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * A list activity with pull-to-refresh (onRefresh) and load-more at the list's end (onLoad),
 * shown in a LoadingFooter.
 */
public abstract class SuperPullListActivity<D> extends SuperListActivity<D> implements ISuperPullToRefresh {
    private PtrFrameLayout mPtrFrameLayout;
    private LoadingFooter mLoadingFooter;
    /**
     * Starts true, so loading more is allowed until closePullLoading turns it off.
     */
    private boolean canLoadingMore = true;

    @Override
    public int contentViewLayoutId() {
        return R.layout.base_view_pull_list;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = super.initView(inflater);
        // The content view's root may itself be the frame; otherwise it is looked up by the
        // swipe_container id.
        mPtrFrameLayout = view instanceof PtrFrameLayout ? (PtrFrameLayout) view : (PtrFrameLayout) view.findViewById(R.id.swipe_container);
        // The refresh switches below use the frame without a null check, so setup stops here
        // instead.
        if (mPtrFrameLayout == null) throw new RuntimeException("PtrFrameLayout is not exist or its id not 'R.id.swipe_container' in current layout!!");
        mPtrFrameLayout.setPtrHandler(new PullRefreshHandler(this));
        return view;
    }

    @Override
    public View onCreateListFooterView(LayoutInflater inflater) {
        // Kept in a field for the loading methods below; they null-check it because it stays null
        // until this method runs.
        mLoadingFooter = new LoadingFooter(this, null);
        return mLoadingFooter;
    }

    /** The last row came into view (see {@link ISuperPullToRefresh#onListEndReached}). */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 10 plus visibleItemCount 5 reaches totalItemCount 15, so the
        // end is reported. This repeats on every scroll callback while the end stays in view. An
        // empty list (total 0) never reports.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) onListEndReached(!getData().isEmpty());
    }

    @Override
    public void setData(List<D> newData, boolean smoothScrollToTop) {
        super.setData(newData, smoothScrollToTop);
        // false marks a page that replaced the data.
        onPageArrived(newData, false);
    }

    @Override
    public void addData(List<D> newData, int index) {
        super.addData(newData, index);
        // true marks a page appended at index.
        onPageArrived(newData, true);
    }

    @Override
    public void onRefreshHeaderOffsetY(int offsetY, int totalHeaderHeight) {
    }

    @Override
    public final PtrFrameLayout getPtrFrameLayout() {
        return mPtrFrameLayout;
    }

    @Override
    public final void openPullRefreshing() {
        // Pull refreshing is on or off through the frame's enabled flag, which canPullRefreshing
        // reads back; these three methods need initView to have run.
        mPtrFrameLayout.setEnabled(true);
    }

    @Override
    public final void closePullRefreshing() {
        mPtrFrameLayout.setEnabled(false);
    }

    @Override
    public final boolean canPullRefreshing() {
        return mPtrFrameLayout.isEnabled();
    }

    @Override
    public final void startRefreshing() {
        // Queued with post, so it may be called from any thread. Before initView there is no frame
        // and the call does nothing.
        if (mPtrFrameLayout != null) mPtrFrameLayout.post(mPtrFrameLayout::autoRefresh);
    }

    @Override
    public final void stopRefreshing() {
        if (mPtrFrameLayout != null) mPtrFrameLayout.post(mPtrFrameLayout::refreshComplete);
    }

    @Override
    public final void openPullLoading() {
        // The flag and the footer's visibility change together, so canPullLoading matches what the
        // user sees.
        canLoadingMore = true;
        if (mLoadingFooter != null) mLoadingFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public final void closePullLoading() {
        canLoadingMore = false;
        if (mLoadingFooter != null) mLoadingFooter.setVisibility(View.GONE);
    }

    @Override
    public final boolean canPullLoading() {
        return canLoadingMore;
    }

    @Override
    public final void setLoadingState(LoadingFooter.FooterState state) {
        if (mLoadingFooter != null) mLoadingFooter.setState(state);
    }

    @Override
    public final LoadingFooter.FooterState getLoadingState() {
        // null until the footer has been created.
        return mLoadingFooter == null ? null : mLoadingFooter.getState();
    }
}
