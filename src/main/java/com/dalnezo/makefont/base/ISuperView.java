/*
 * Is the contract the base activities and fragments fulfil, so presenters and ActivityUtils can
 * work with any screen alike. Through LifecycleOwner it exposes the screen's lifecycle, and
 * through the qsbase interfaces it takes bundle and event binding. The members cover the screen's
 * parts: root, action bar, content, and the loading, empty and error state views with their
 * layouts. They also cover switching between those states, the loading dialog, fragment commits,
 * starting activities, posting runnables and running tasks on work or HTTP threads.
 */
package com.dalnezo.makefont.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.dalnezo.makefont.base.widget.ProgressView;
import com.garletix.qsbase.plugin.bind.QsIBindBundle;
import com.garletix.qsbase.plugin.event.QsIBindEvent;

/**
 * What the base activities and fragments offer their presenters and helpers: view states,
 * loading dialog, navigation, fragments and threads.
 */
public interface ISuperView extends LifecycleOwner, ViewClickHandler, QsIBindBundle, QsIBindEvent {
    /**
     * ActivityUtils.initViewAnimator loads the state animations by resource id against this
     * context.
     */
    Context getContext();

    FragmentActivity getActivity();

    void post(Runnable runnable);

    int actionbarLayoutId();
    void activityFinish();
    void activityFinish(boolean needAnim);
    void activityFinish(int enterAnim,int exitAnim);
    void commitFragment(Fragment fragment);
    void commitFragment(Fragment hideFragment, Fragment fragment);
    void commitFragment(Fragment hideFragment, Fragment fragment, String tag);
    void commitFragment(Fragment fragment, String tag);
    void commitFragment(Fragment hideFragment, int cId, Fragment fragment);
    void commitFragment(Fragment hideFragment, int cId, Fragment fragment, String tag);
    void commitFragment(Fragment fragment, int enter, int exit);
    void commitFragment(int id, Fragment fragment);
    void commitFragment(int id, Fragment fragment, String tag);
    void commitFragment(int id, Fragment fragment, int enter, int exit);
    int contentViewBackgroundColor();
    int contentViewLayoutId();
    int currentViewState();
    int emptyViewLayoutId();
    int errorViewLayoutId();
    ViewGroup getActionbarContainer();
    ProgressView getLoadingDialog();
    View getRootView();
    void initData(Bundle savedInstanceState);
    String initTag();
    void intent2Activity(Class target);
    void intent2Activity(Class target, Bundle bundle);
    void intent2Activity(Class target, Bundle bundle, int requestCode);
    void intent2Activity(Class target, Bundle bundle, int requestCode, ActivityOptionsCompat optionsCompat);
    void intent2Activity(Class target, int requestCode);
    boolean isActionbarAtTheTopLevel();
    boolean isOpenViewState();
    boolean isShowActionbarShadow();
    boolean isShowBackButtonInDefaultView();
    boolean isShowContentView();
    boolean isShowEmptyView();
    boolean isShowErrorView();
    boolean isShowLoadingView();
    boolean isViewDestroyed();
    void loading();
    void loading(String message);
    void loading(String message, boolean cancelable);
    void loading(boolean cancelable);
    void loading(int res);
    void loading(int res, boolean cancelable);
    void loadingClose();
    int loadingViewLayoutId();
    void onBackPressed();
    View onCreateActionbarView(LayoutInflater inflater, ViewGroup group);
    View onCreateContentView(LayoutInflater inflater, ViewGroup group);
    View onCreateEmptyView(LayoutInflater inflater, ViewGroup viewAnimator);
    View onCreateErrorView(LayoutInflater inflater, ViewGroup viewAnimator);
    View onCreateLoadingView(LayoutInflater inflater, ViewGroup viewAnimator);
    View onCreateRootView(LayoutInflater inflater, ViewGroup parent);
    /**
     * Called when the btn_reload button in a default state view is tapped, as
     * ActivityUtils.setDefaultViewClickListener wires it.
     */
    void onReloadData();
    void onViewClick(View v);
    void onViewCreated(View rootView);
    void postDelayed(Runnable runnable, long delay);
    void removeCallbacks(Runnable runnable);
    int rootViewLayoutId();
    void runOnHttpThread(Runnable task);
    void runOnWorkThread(Runnable task);
    void setOnActivityResultListener(OnActivityResultListener listener);
    void setOnDestroyListener(DestroyListener listener);
    void showContentView();
    void showEmptyView();
    void showErrorView();
    void showLoadingView();
    void smoothScrollToTop(boolean refresh);
    /**
     * Passed to ViewAnimator.setAnimateFirstView: whether the first state view shown is animated
     * in too.
     */
    boolean viewStateAnimateFirstView();
    /**
     * ActivityUtils.initViewAnimator uses this when it is not null, and only otherwise falls back
     * to viewStateInAnimationId.
     */
    Animation viewStateInAnimation();
    /**
     * 0 leaves the animator's own in-animation in place.
     */
    int viewStateInAnimationId();
    /**
     * Takes precedence over viewStateOutAnimationId in the same way.
     */
    Animation viewStateOutAnimation();
    /**
     * 0 leaves the animator's own out-animation in place.
     */
    int viewStateOutAnimationId();
}
