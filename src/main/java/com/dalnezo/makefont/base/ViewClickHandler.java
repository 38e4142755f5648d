package com.dalnezo.makefont.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * The view layer that bound views and helpers talk to: it takes clicks (clicks within the
 * threshold, in ms, of the last accepted one are dropped; the default is 400 ms), shows the
 * loading dialog, starts and finishes activities.
 */
public interface ViewClickHandler {

    void onViewClicked(View view);

    void onViewClicked(View view, long thresholdTime);

    Context getContext();

    FragmentActivity getActivity();

    void loading();

    void loading(int resId);

    void loading(int resId, boolean cancelable);

    void loading(String message);

    void loading(String message, boolean cancelable);

    void loading(boolean cancelable);

    void loadingClose();

    void intent2Activity(Class clazz);

    void intent2Activity(Class clazz, Bundle bundle);

    void intent2Activity(Class clazz, int requestCode);

    void intent2Activity(Class clazz, Bundle bundle, int requestCode);

    void intent2Activity(Class clazz, Bundle bundle, int requestCode, ActivityOptionsCompat options);

    void activityFinish();

    void activityFinish(int enterAnim, int exitAnim);

    void activityFinish(boolean withAnimation);

    void onBackPressed();
}
