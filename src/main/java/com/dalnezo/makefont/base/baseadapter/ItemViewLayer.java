/*
 * Lets list and recycler items act as ViewClickHandler. Clicks pass a throttle and go to
 * onViewClick. Every other call is forwarded to host(), the screen that shows the item. While
 * host() is null, the forwarding methods do nothing and the getters return null, so an item not
 * yet attached can call them.
 */
package com.dalnezo.makefont.base.baseadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.util.TouchForceHelper;

/**
 * The view layer of a list item: it takes the clicks of its bound views (to onViewClick) and
 * hands loading, navigation and finishing on to the screen that shows it.
 */
abstract class ItemViewLayer implements ViewClickHandler {

    /**
     * The screen showing this item, null before the item is attached.
     */
    abstract ViewClickHandler host();

    /**
     * Receives the clicks that pass the throttle.
     */
    public void onViewClick(View view) {
    }

    /**
     * The log tag of this item.
     */
    public String initTag() {
        // The simple class name of the runtime subclass.
        return getClass().getSimpleName();
    }

    @Override
    public final void onViewClicked(View view) {
        // 400 ms is the default threshold.
        onViewClicked(view, 400);
    }

    @Override
    public final void onViewClicked(View view, long thresholdTime) {
        // When checkThrottle returns true, the click is dropped. A threshold of 0 or less turns
        // the throttle off, and every click goes to onViewClick.
        if (thresholdTime > 0 && TouchForceHelper.checkThrottle(thresholdTime)) {
            return;
        }
        onViewClick(view);
    }

    @Override
    public Context getContext() {
        // null while the item has no host.
        return host() == null ? null : host().getContext();
    }

    @Override
    public FragmentActivity getActivity() {
        return host() == null ? null : host().getActivity();
    }

    @Override
    public void loading() {
        // Each forwarding method below checks host() first and does nothing without one; loading
        // calls are dropped rather than queued.
        if (host() != null) host().loading();
    }

    @Override
    public void loading(int resId) {
        if (host() != null) host().loading(resId);
    }

    @Override
    public void loading(int resId, boolean cancelable) {
        if (host() != null) host().loading(resId, cancelable);
    }

    @Override
    public void loading(String message) {
        if (host() != null) host().loading(message);
    }

    @Override
    public void loading(String message, boolean cancelable) {
        if (host() != null) host().loading(message, cancelable);
    }

    @Override
    public void loading(boolean cancelable) {
        if (host() != null) host().loading(cancelable);
    }

    @Override
    public void loadingClose() {
        if (host() != null) host().loadingClose();
    }

    @Override
    public void intent2Activity(Class clazz) {
        // Navigation goes through the host's own intent2Activity, so a detached item starts
        // nothing.
        if (host() != null) host().intent2Activity(clazz);
    }

    @Override
    public void intent2Activity(Class clazz, Bundle bundle) {
        if (host() != null) host().intent2Activity(clazz, bundle);
    }

    @Override
    public void intent2Activity(Class clazz, int requestCode) {
        if (host() != null) host().intent2Activity(clazz, requestCode);
    }

    @Override
    public void intent2Activity(Class clazz, Bundle bundle, int requestCode) {
        if (host() != null) host().intent2Activity(clazz, bundle, requestCode);
    }

    @Override
    public void intent2Activity(Class clazz, Bundle bundle, int requestCode, ActivityOptionsCompat options) {
        if (host() != null) host().intent2Activity(clazz, bundle, requestCode, options);
    }

    @Override
    public void activityFinish() {
        // Finishing and back presses act on the host screen, not on the item.
        if (host() != null) host().activityFinish();
    }

    @Override
    public void activityFinish(int enterAnim, int exitAnim) {
        if (host() != null) host().activityFinish(enterAnim, exitAnim);
    }

    @Override
    public void activityFinish(boolean withAnimation) {
        if (host() != null) host().activityFinish(withAnimation);
    }

    @Override
    public void onBackPressed() {
        if (host() != null) host().onBackPressed();
    }
}
