/*
 * Contract for the app's activities. It covers status bar and navigation bar flags, the swipe-back
 * view and listener, a callback for when the activity above is being slid away, events sent up
 * from fragments, navigation between activities, finishing, and loading dialogs. Many members
 * re-declare ISuperView methods with the same signatures. In BaseActivitySupport, the activity
 * being slid reports its progress to the activity below it through onAboveViewSliding. At full
 * slide it closes through the swipe-back listener if one is set, and otherwise through
 * activityFinish.
 */
package com.dalnezo.makefont.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.garletix.qsbase.widget.sliding.ISlidingViewGroup;

public interface ISuperActivity extends ISuperView {

    /**
     * whether open sliding finish
     *
     * @return true is effective
     */
    boolean isOpenSlidingToClose();

    /**
     * set whether allow sliding to close activity
     *
     * @param isAllowSlideDown is allow
     */
    void setAllowSlidingToClose(boolean isAllowSlideDown);

    /**
     * 状态栏是否为黑色图标
     */
    boolean isBlackIconStatusBar();

    boolean isHideStatusNavigationBar();

    boolean isFullScreenFix();

    boolean isTransparentStatusBar();

    boolean isTransparentNavigationBar();

    @Override
    Context getContext();

    @Override
    FragmentActivity getActivity();

    /**
     * 获取Activity的页面滑动管理器
     */
    ISlidingViewGroup getSwipeBackView();

    /**
     * BaseActivitySupport calls this from onCreate with a SlidingFrameLayout when sliding is
     * enabled and there is no layout id.
     */
    void setSwipeBackView(ISlidingViewGroup view);

    /**
     * 获取Activity的页面滑动监听器
     */
    SwipeBackListener getSwipeBackListener();

    /**
     * In BaseActivitySupport, a non-null listener's onSlideOutFinished replaces the default finish
     * and fade when a slide reaches 100%.
     */
    void setSwipeBackListener(SwipeBackListener listener);

    /**
     * 滑动的时候即时回调接口
     *
     * @param percent    滑动的百分比值，0.0~1.0
     * @param totalDx    Activity用户滑动的累计距离
     * @param isSlideOut 是否关闭该activity
     */
    void onAboveViewSliding(float percent, float totalDx, boolean isSlideOut);

    /**
     * This method set a activity listener.
     */
    void setOnTouchListener(ActivityTouchListener listener);

    @Override
    void onBackPressed();

    @Override
    void onViewClicked(View view);

    /**
     * Variant that takes the debounce interval for repeated clicks as a parameter.
     */
    @Override
    void onViewClicked(View view, long debounceInterval);

    /**
     * 接收来自Fragment的Event
     */
    void onReceivedEventFromFragment(int eventId, Bundle bundle);

    /**
     * These overloads start the given activity class, optionally with extras, a request code for a
     * result, and transition options.
     */
    @Override
    void intent2Activity(Class clazz);

    @Override
    void intent2Activity(Class clazz, Bundle bundle);

    @Override
    void intent2Activity(Class cls, int requestCode);

    @Override
    void intent2Activity(Class cls, Bundle bundle, int requestCode);

    @Override
    void intent2Activity(Class cls, Bundle bundle, int requestCode, ActivityOptionsCompat options);

    @Override
    void activityFinish();

    @Override
    void activityFinish(boolean overrideAnim);

    /**
     * Variant that takes the enter and exit animation resources explicitly.
     */
    @Override
    void activityFinish(int startAnim, int endAnim);

    @Override
    void loadingClose();

    /**
     * Overloads that show a loading indicator with an optional message, given as a string or a
     * resource id, and a flag for whether it can be cancelled; loadingClose dismisses it.
     */
    @Override
    void loading();

    @Override
    void loading(boolean cancelable);

    @Override
    void loading(String info);

    @Override
    void loading(String info, boolean cancelable);

    @Override
    void loading(int id);

    @Override
    void loading(int id, boolean cancelable);
}
