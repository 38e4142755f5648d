/*
 * Contract for a screen with a header above scrolling content. It joins ISuperView with
 * HeaderScrollCallback and re-declares their inherited members with the same signatures. Only two
 * members are its own: onCreateHeaderView, which builds the header, and getHeaderScrollView, which
 * exposes the scroll view. The header scroll offsets arrive through onHeaderScroll, which comes
 * from HeaderScrollCallback.
 */
package com.dalnezo.makefont.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.base.widget.headerview.HeaderScrollView;
import com.dalnezo.makefont.base.widget.headerview.HeaderScrollCallback;

public interface ISuperHeaderView extends ISuperView, HeaderScrollCallback {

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

    /**
     * Each click handler has two forms, one taking only the view and one that also takes a long
     * interval.
     */
    @Override
    void onViewClicked(View view);

    @Override
    void onViewClicked(View view, long inteval);

    @Override
    void onBackPressed();

    /**
     * The loading overloads combine an optional message, given as a resource id or a string, with
     * an optional cancelable flag, and loadingClose ends them.
     */
    @Override
    void loading();

    @Override
    void loading(boolean cancelabel);

    @Override
    void loading(final int messageId);

    @Override
    void loading(final int messageId, boolean cancelabel);

    @Override
    void loading(String message);

    @Override
    void loading(String message, boolean cancelabel);

    @Override
    void loadingClose();

    /**
     * Returns the header view, built with the given inflater; the container is the parent group
     * passed in alongside it.
     */
    View onCreateHeaderView(LayoutInflater inflater, ViewGroup container);

    HeaderScrollView getHeaderScrollView();

    /**
     * Comes from HeaderScrollCallback and receives the horizontal and vertical offsets as ints.
     */
    @Override
    void onHeaderScroll(int offsetX, int offsetY);
}
