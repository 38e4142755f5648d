package com.dalnezo.makefont.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.base.widget.LoadingFooter;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Screen contract built on PtrFrameLayout from the cube views library. Refresh and load each have
 * open, close and can-query methods.
 */
public interface ISuperPullToRefresh extends ISuperView {
    /**
     * Interface fields are implicitly public static final. These two values name different load
     * triggers, so they must stay distinct.
     */
    int LOAD_WHEN_SCROLL_TO_BOTTOM = 0;
    int LOAD_WHEN_SECOND_TO_LAST = 1;

    @Override
    FragmentActivity getActivity();

    @Override
    Context getContext();

    @Override
    void activityFinish();

    @Override
    void activityFinish(boolean result);

    @Override
    void activityFinish(int stay, int result);

    @Override
    void intent2Activity(Class requestCodeActivity);

    @Override
    void intent2Activity(Class requestCodeActivity, int requestCode);

    @Override
    void intent2Activity(Class requestCodeActivity, Bundle bundle);

    @Override
    void intent2Activity(Class requestCodeActivity, Bundle bundle, int requestCode);

    @Override
    void intent2Activity(Class requestCodeActivity, Bundle bundle, int requestCode, ActivityOptionsCompat options);

    @Override
    void onViewClicked(View view);

    @Override
    void onViewClicked(View view, long interval);

    @Override
    void onBackPressed();

    void openPullRefreshing();

    void closePullRefreshing();

    boolean canPullRefreshing();

    void openPullLoading();

    void closePullLoading();

    boolean canPullLoading();

    void startRefreshing();

    void stopRefreshing();

    void onRefresh();

    void onLoad();

    /**
     * Each call passes the current header offset together with the total header height.
     */
    void onRefreshHeaderOffsetY(int offsetY, int totalHeaderHeight);

    @Override
    void loading(String message);

    @Override
    void loading(int messageId);

    /**
     * current loading state.
     *
     * @param state
     */
    void setLoadingState(LoadingFooter.FooterState state);

    @Override
    void loading();

    @Override
    void loading(boolean cancelabel);

    @Override
    void loading(int messageId, boolean cancelabel);

    @Override
    void loading(String message, boolean cancelabel);

    /**
     * Pairs with setLoadingState, and both use LoadingFooter.FooterState.
     */
    LoadingFooter.FooterState getLoadingState();

    /**
     * A page that arrives ends the pull refresh and the footer's loading; a next page that brings
     * nothing shows the end. A state the screen set itself (TheEnd, NetWorkError) stays.
     */
    default void onPageArrived(List<?> page, boolean nextPage) {
        if (!nextPage) stopRefreshing();
        if (getLoadingState() == LoadingFooter.FooterState.Loading) {
            setLoadingState(nextPage && (page == null || page.isEmpty()) ? LoadingFooter.FooterState.TheEnd : LoadingFooter.FooterState.Init);
        }
    }

    /**
     * The list's end came into view: the next page loads, unless loading is off, running or at its end, the list is
     * empty, or a refresh runs (its first page would share the page counter with the next one).
     */
    default void onListEndReached(boolean hasData) {
        if (canPullLoading() && hasData && getLoadingState() != LoadingFooter.FooterState.Loading
                && getLoadingState() != LoadingFooter.FooterState.TheEnd && !getPtrFrameLayout().isRefreshing()) {
            setLoadingState(LoadingFooter.FooterState.Loading);
            onLoad();
        }
    }

    @Override
    void loadingClose();

    PtrFrameLayout getPtrFrameLayout();
}
