/*
 * Base activity that builds a standard screen from overridable layout hooks and routes lifecycle,
 * navigation, threading, loading-dialog and swipe-to-close calls to shared helpers. onCreate
 * inflates a root layout through initView, which fills the actionbar container and then either a
 * plain content container or a ViewAnimator holding state views registered as 0 loading, 1
 * content, 2 empty and 3 error. The show*View methods switch among those children and add the
 * empty and error views only when first needed. Sliding progress from the sliding view is
 * forwarded to the previous ISuperActivity on the stack, whose onAboveViewSliding shifts its own
 * content in step, and a full slide finishes this activity. Subclasses customise behaviour by
 * overriding the boolean and layout-id hooks, many of which initView reads during onCreate.
 */
package com.dalnezo.makefont.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.widget.CustomProgressView;
import com.dalnezo.makefont.common.debug.DebugPanel;
import com.dalnezo.makefont.base.widget.LoadingDialogView;
import com.dalnezo.makefont.base.widget.ProgressView;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.MarketUtils;
import com.dalnezo.makefont.util.TouchForceHelper;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;
import com.garletix.qsbase.widget.sliding.ISlidingViewGroup;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class SuperActivity extends AppCompatActivity implements ISuperActivity {

    /**
     * Notified from onDestroy, after events are unbound and the view flag is cleared.
     */
    private DestroyListener       destroyListener;
    /**
     * When set, dispatchTouchEvent offers each MotionEvent to this listener first.
     */
    private ActivityTouchListener touchListener;
    private SwipeBackListener     mSwipeBackListener;               // 向父容器分发侧滑关闭事件
    /**
     * Receives every onActivityResult call after the superclass has handled it.
     */
    private OnActivityResultListener activityResultListener;
    /**
     * Previous activity on the stack, looked up on the first slide callback and kept for later
     * ones; while it stays null the lookup is retried on each callback.
     */
    private ISuperActivity        previousView;
    /**
     * True from the start of onCreate until onDestroy; isViewDestroyed returns its negation.
     */
    private boolean               isViewCreated;

    /**
     * Assigned only in initView when isOpenViewState() is true, so every view-state method treats
     * null as view state being off.
     */
    private ViewAnimator    mViewAnimator;          //container of view state
    /**
     * Whatever initView returned; null means no content view was set and makes smoothScrollToTop
     * do nothing.
     */
    private View            rootView;               //root view
    /**
     * Found by R.id.sliding_view in the root layout; null when the layout has none, which turns
     * setAllowSlidingToClose and onAboveViewSliding into no-ops.
     */
    private ISlidingViewGroup mSlidingView;
    /**
     * Created on the first loading call and reused by every later one.
     */
    private CustomProgressView   dialogView;
    /**
     * Parent found by R.id.qs_actionbar_parent; null when the root layout has none.
     */
    private ViewGroup       actionbarContainer;

    @Override
    public void initData(Bundle savedInstanceState) {}

    @Override
    public void bindEventByQsPlugin() {}

    @Override
    public void unbindEventByQsPlugin() {}

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {}

    /**
     * Lets subclasses post events through EventHelper without referencing it directly.
     */
    protected final void eventPost(Object event) {
        EventHelper.eventPost(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When this check returns true, onCreate returns at once and none of the setup below runs:
        // no view, no event binding, no initData.
        if (MarketUtils.showPirateWarning(this)) {
            return;
        }

        isViewCreated = true;
        // Runs ahead of super.onCreate, so whatever it configures is in place before the framework
        // restores state.
        ActivityUtils.onBeforeCreate(this);
        super.onCreate(savedInstanceState);
        // Extras are bound before initView so layout hooks can already depend on them; an intent
        // without extras passes null.
        bindBundleByQsPlugin(getIntent().getExtras());

        // rootView is null when both onCreateRootView and onCreateContentView return null;
        // setContentView and onViewCreated are then skipped.
        rootView = initView(getLayoutInflater());
        if (rootView != null) {
            setContentView(rootView);
            onViewCreated(rootView);
        }

        // Events are bound only after the view is built and before initData, so both handlers and
        // initial loading see the finished view.
        bindEventByQsPlugin();
        initData(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached in onPostCreate, after the content view set in onCreate exists.
        DebugPanel.attachDebugButton(this);
    }

    /**
     * onViewCreated
     *
     * @param rootView rootView
     */
    @Override
    public void onViewCreated(View rootView) {}

    @Override
    protected void onDestroy() {
        // Events are unbound and isViewCreated is cleared before the listener runs, so the
        // listener already sees isViewDestroyed() as true.
        super.onDestroy();
        unbindEventByQsPlugin();
        isViewCreated = false;
        if (destroyListener != null) {
            destroyListener.onDestroy(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the MobclickAgent page session, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReceivedEventFromFragment(int requestCode, Bundle bundle) {
        // Default handling only logs the event, and only in debuggable builds; subclasses override
        // it to react.
        if (LogUtil.isDebuggable())
            LogUtil.logError(initTag(), "onReceivedEventFromFragment....eventType" + requestCode + ", data:" + (bundle == null ? null : bundle.toString()));
    }

    @Override
    public final SwipeBackListener getSwipeBackListener() {
        return mSwipeBackListener;
    }

    @Override
    public final void setSwipeBackListener(SwipeBackListener swipeBackListener) {
        this.mSwipeBackListener = swipeBackListener;
    }

    @Override
    public final void setAllowSlidingToClose(boolean allow) {
        // Does nothing when the root layout had no sliding view.
        if (getSwipeBackView() != null) {
            getSwipeBackView().setCanSliding(allow);
        }
    }

    @Override
    public final ISlidingViewGroup getSwipeBackView() {
        return mSlidingView;
    }

    @Override
    public final void setSwipeBackView(ISlidingViewGroup layout) {
        this.mSlidingView = layout;
    }

    @Override
    public final void runOnWorkThread(Runnable task) {
        ThreadUtils.runOnWorkThread(task);
    }

    @Override
    public final void runOnHttpThread(Runnable task) {
        ThreadUtils.runOnHttpThread(task);
    }

    @Override
    public final void post(final Runnable task) {
        // Uses Activity.runOnUiThread, which runs the task immediately when already on the main
        // thread and queues it otherwise; postDelayed and removeCallbacks go through ThreadUtils
        // instead.
        runOnUiThread(task);
    }

    @Override
    public final void postDelayed(Runnable runnable, long delay) {
        ThreadUtils.postDelayed(runnable, delay);
    }

    @Override
    public final void removeCallbacks(Runnable runnable) {
        ThreadUtils.removeCallbacks(runnable);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final FragmentActivity getActivity() {
        return this;
    }

    @Override
    public final void activityFinish() {
        this.finish();
    }

    @Override
    public final void activityFinish(int enterAnim,int exitAnim){
        this.finish();
        // Called right after finish so the given enter and exit animations replace the default
        // closing transition.
        overridePendingTransition(enterAnim,exitAnim);
    }

    @Override
    public final void activityFinish(boolean needAnim){
        if(needAnim){
            // finishAfterTransition plays the activity's return transition where the platform
            // supports it and otherwise finishes normally.
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        }else{
            this.finish();
        }
    }

    @Override
    public final void intent2Activity(Class target) {
        // Every intent2Activity overload funnels into intent2ActivityInner; omitted arguments
        // become a null bundle, request code 0 and null options.
        intent2ActivityInner(target, null, 0, null);
    }

    @Override
    public final void intent2Activity(Class target, Bundle bundle) {
        intent2ActivityInner(target, bundle, 0, null);
    }

    @Override
    public final void intent2Activity(Class target, int requestCode) {
        intent2ActivityInner(target, null, requestCode, null);
    }

    @Override
    public final void intent2Activity(Class target, Bundle bundle, int requestCode) {
        intent2ActivityInner(target, bundle, requestCode, null);
    }

    @Override
    public final void intent2Activity(Class target, Bundle bundle, int requestCode, androidx.core.app.ActivityOptionsCompat optionsCompat) {
        intent2ActivityInner(target, bundle, requestCode, optionsCompat);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listener runs after super, so fragments dispatched by the superclass have already
        // received the result.
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates to the dispatcher so registered OnBackPressedCallbacks, including fragments',
        // receive the back event first.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here only when an enabled callback exists; otherwise default
        // key handling keeps the framework's own back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards grant results to PermissionHelper so requests made through it receive their
        // callbacks.
        PermissionHelper.parsePermissionResultData(requestCode, permissions, grantResults);
    }

    @Override
    public void smoothScrollToTop(boolean refresh) {
        if (rootView == null) return;

        // Only the ScrollView that ActivityUtils finds under rootView is scrolled; nothing happens
        // if none is found.
        ScrollView scrollView = ActivityUtils.findViewByClass(ScrollView.class, rootView);
        if (scrollView != null) {
            // Posted so the scroll runs after pending layout, when the ScrollView knows its
            // content size.
            scrollView.post(() -> scrollView.smoothScrollTo(0, 0));
        }
        if (refresh) {
            final PtrFrameLayout ptrFrameLayout = ActivityUtils.findViewByClass(PtrFrameLayout.class, rootView);
            if (ptrFrameLayout != null) {
                // autoRefresh is posted as well, starting the pull-to-refresh header
                // programmatically.
                ptrFrameLayout.post(ptrFrameLayout::autoRefresh);
            }
        }
    }

    @Override
    public void onReloadData() {
        // initData receives null here, so implementations must cope with a null savedInstanceState
        // on reload.
        showLoadingView();
        initData(null);
    }

    @Override
    public void onViewClick(View v) {
        // Only the left actionbar icon has default behaviour; subclasses override this to handle
        // other ids.
        if (v.getId() == R.id.iv_actionbar_left) {
            onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // Short-circuit: when the listener returns true, super.dispatchTouchEvent is skipped
            // and no view receives the event.
            return touchListener.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * is view destroyed
     */
    @Override
    public final boolean isViewDestroyed() {
        return !isViewCreated;
    }


    @Override
    public final void showLoadingView() {
        // Loading and content need both the view-state flag and an animator; a negative index
        // means no child carries that state and the call does nothing.
        if (!isOpenViewState() || mViewAnimator == null) {
            return;
        }
        int index = findViewIndexByState(0);
        if (index >= 0) {
            setViewState(index);
        }
    }

    @Override
    public final void showContentView() {
        if (!isOpenViewState() || mViewAnimator == null) {
            return;
        }
        int index = findViewIndexByState(1);
        if (index >= 0) {
            setViewState(index);
        }
    }

    @Override
    public final void showEmptyView() {
        // When no child carries state 2 yet, addEmptyView is posted to the UI thread, which
        // inflates, adds and displays it; later calls then just switch to it.
        if (mViewAnimator == null) {
            return;
        }
        int index = findViewIndexByState(2);
        if (index >= 0) {
            setViewState(index);
        } else {
            post(this::addEmptyView);
        }
    }

    @Override
    public final void showErrorView() {
        if (mViewAnimator == null) {
            return;
        }
        // Same lazy pattern as the empty view, using state 3 and addErrorView.
        int index = findViewIndexByState(3);
        if (index >= 0) {
            setViewState(index);
        } else {
            post(this::addErrorView);
        }
    }

    /**
     * State tag of the displayed view, or -1 when the view state function is off.
     *
     * @return current view state
     */
    @Override
    public final int currentViewState() {
        if (isOpenViewState() && mViewAnimator != null) {
            int index = mViewAnimator.getDisplayedChild();
            // Reads the state tag stored on the displayed child, for example 3 while the error
            // view is shown.
            return (int) mViewAnimator.getChildAt(index).getTag(R.id.view_state_key);
        }
        return -1;
    }

    @Override
    public final boolean isShowLoadingView() {
        return currentViewState() == 0;
    }

    @Override
    public final boolean isShowContentView() {
        // Activities without a ViewAnimator are treated as always showing content.
        return mViewAnimator == null || currentViewState() == 1;
    }

    @Override
    public final boolean isShowEmptyView() {
        return currentViewState() == 2;
    }

    @Override
    public final boolean isShowErrorView() {
        return currentViewState() == 3;
    }

    /**
     * Whether to open the ViewState function,
     * If it is true, ViewAnimator must exists in the view of the analysis rootView
     *
     * @return false
     */
    @Override
    public boolean isOpenViewState() {
        return false;
    }

    /**
     * Layout of the content view, 0 for none.
     *
     * @return contentViewId
     */
    @Override
    public int contentViewLayoutId() {
        return 0;
    }

    /**
     * Layout of the loading view in the ViewState.
     *
     * @return id
     */
    @Override
    public int loadingViewLayoutId() {
        return R.layout.view_loading_default;
    }

    /**
     * Layout of the empty view in the ViewState.
     *
     * @return id
     */
    @Override
    public int emptyViewLayoutId() {
        return R.layout.view_empty_default;
    }

    /**
     * Layout of the error view in the ViewState.
     *
     * @return id
     */
    @Override
    public int errorViewLayoutId() {
        return R.layout.view_error_default;
    }

    /**
     * Root layout, chosen by actionbar level and view state.
     *
     * @return rootViewId
     */
    @Override
    public int rootViewLayoutId() {
        if (isActionbarAtTheTopLevel()) {
            // Four root layouts: the ab and ab2 variants follow isActionbarAtTheTopLevel, each
            // with an animator or a plain frame container; with both defaults, true and false,
            // this yields base_view_frame_sliding_close_ab.
            return isOpenViewState() ? R.layout.base_view_animator_sliding_close_ab : R.layout.base_view_frame_sliding_close_ab;
        } else {
            return isOpenViewState() ? R.layout.base_view_animator_sliding_close_ab2 : R.layout.base_view_frame_sliding_close_ab2;
        }
    }

    @Override
    public boolean isActionbarAtTheTopLevel() {
        return true;
    }

    /**
     * Actionbar layout, 0 for none.
     *
     * @return resId  actionbar
     */
    @Override
    public int actionbarLayoutId() {
        return 0;
    }

    @Override
    public int viewStateInAnimationId() {
        // Devices below Android N get 0 instead of the view_state_in resource.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? R.anim.view_state_in : 0;
    }

    @Override
    public Animation viewStateInAnimation() {
        return null;
    }

    @Override
    public int viewStateOutAnimationId() {
        return 0;
    }

    @Override
    public Animation viewStateOutAnimation() {
        return null;
    }

    @Override
    public boolean viewStateAnimateFirstView() {
        return true;
    }

    @Override
    public boolean isFullScreenFix() {
        return false;
    }

    @Override
    public boolean isHideStatusNavigationBar() {
        return false;
    }

    @Override
    public boolean isBlackIconStatusBar() {
        return false;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public boolean isTransparentNavigationBar() {
        return false;
    }

    @Override
    public final String initTag() {
        // Non-debuggable builds share one fixed tag instead of each class's simple name.
        return LogUtil.isDebuggable() ? getClass().getSimpleName() : "SuperActivity";
    }

    @Override
    public final void loading() {
        // Loading overloads default to the R.string.loading text and cancelable true, and all end
        // in loading(String, boolean).
        loading(getString(R.string.loading), true);
    }

    @Override
    public final void loading(@StringRes int res) {
        loading(getString(res), true);
    }

    @Override
    public final void loading(String message) {
        loading(message, true);
    }

    @Override
    public final void loading(@StringRes int res, boolean cancelable) {
        loading(getString(res), cancelable);
    }

    @Override
    public final void loading(boolean cancelable) {
        loading(getString(R.string.loading), cancelable);
    }

    @Override
    public final void loading(String message, boolean cancelable) {
        // getLoadingDialog is called only when the dialog is first created, so its result is fixed
        // for the activity's lifetime.
        if (this.dialogView == null) {
            this.dialogView = new CustomProgressView(this);
            this.dialogView.setProgressView(getLoadingDialog());
        }
        dialogView.setMessage(message);
        dialogView.setCancelable(cancelable);
        // Message and cancelable are updated on every call before show, so a second call while
        // showing changes the text in place.
        this.dialogView.show(this);
    }

    @Override
    public final void loadingClose() {
        if (dialogView != null) {
            // Does nothing when loading was never called.
            dialogView.dismiss();
        }
    }

    @Override
    public ProgressView getLoadingDialog() {
        return new LoadingDialogView();
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public boolean isShowActionbarShadow() {
        return true;
    }

    @Override
    public boolean isShowBackButtonInDefaultView() {
        return false;
    }

    @Override
    public final void onViewClicked(View view) {
        // Uses a default throttle window of 400.
        onViewClicked(view, 400);
    }

    @Override
    public final void onViewClicked(View view, long limit) {
        // A limit of zero or less bypasses throttling; otherwise onViewClick runs only when
        // TouchForceHelper.checkThrottle(limit) returns false.
        if (limit <= 0 || !TouchForceHelper.checkThrottle(limit)) {
            onViewClick(view);
        }
    }

    @Override
    public View onCreateRootView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false, so the root comes back detached and onCreate passes it
        // to setContentView.
        return inflater.inflate(rootViewLayoutId(), parent, false);
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup group) {
        // Unlike the other hooks, the actionbar is inflated with attachToRoot true, so it already
        // has a parent when initView receives it.
        return actionbarLayoutId() == 0 ? null : inflater.inflate(actionbarLayoutId(), group, true);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup group) {
        // A layout id of 0 yields null; the view is inflated detached and later added either by
        // initView or by ActivityUtils.addStateView.
        return contentViewLayoutId() == 0 ? null : inflater.inflate(contentViewLayoutId(), group, false);
    }

    @Override
    public View onCreateLoadingView(LayoutInflater inflater, ViewGroup viewAnimator) {
        return loadingViewLayoutId() == 0 ? null : inflater.inflate(loadingViewLayoutId(), viewAnimator, false);
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup viewAnimator) {
        return emptyViewLayoutId() == 0 ? null : inflater.inflate(emptyViewLayoutId(), viewAnimator, false);
    }

    @Override
    public View onCreateErrorView(LayoutInflater inflater, ViewGroup viewAnimator) {
        return errorViewLayoutId() == 0 ? null : inflater.inflate(errorViewLayoutId(), viewAnimator, false);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public final void commitFragment(Fragment hideFragment, int cId, Fragment fragment) {
        // Where omitted, the tag defaults to the fragment's simple class name, the container to
        // R.id.qs_default_container_for_activity and both animations to 0.
        commitFragmentInner(hideFragment, cId, fragment, fragment.getClass().getSimpleName(), 0, 0);
    }

    @Override
    public final void commitFragment(Fragment fragment, String tag) {
        commitFragmentInner(null, R.id.qs_default_container_for_activity, fragment, tag, 0, 0);
    }

    @Override
    public final void commitFragment(Fragment fragment) {
        commitFragmentInner(null, R.id.qs_default_container_for_activity, fragment, fragment.getClass().getSimpleName(), 0, 0);
    }

    @Override
    public final void commitFragment(int id, Fragment fragment) {
        commitFragmentInner(null, id, fragment, fragment.getClass().getSimpleName(), 0, 0);
    }

    @Override
    public final void commitFragment(int id, Fragment fragment, String tag) {
        commitFragmentInner(null, id, fragment, tag, 0, 0);
    }

    @Override
    public final void commitFragment(Fragment hideFragment, int cId, Fragment fragment, String tag) {
        commitFragmentInner(hideFragment, cId, fragment, tag, 0, 0);
    }

    @Override
    public final void commitFragment(Fragment hideFragment, Fragment fragment) {
        commitFragmentInner(hideFragment, R.id.qs_default_container_for_activity, fragment, fragment.getClass().getSimpleName(), 0, 0);
    }

    @Override
    public final void commitFragment(Fragment hideFragment, Fragment fragment, String tag) {
        commitFragmentInner(hideFragment, R.id.qs_default_container_for_activity, fragment, tag, 0, 0);
    }

    @Override
    public void commitFragment(Fragment fragment, int enter, int exit) {
        commitFragmentInner(null, R.id.qs_default_container_for_activity, fragment, fragment.getClass().getSimpleName(), enter, exit);
    }

    @Override
    public void commitFragment(int id, Fragment fragment, int enter, int exit) {
        commitFragmentInner(null, id, fragment, fragment.getClass().getSimpleName(), enter, exit);
    }

    private void commitFragmentInner(Fragment hideFragment, int containerViewId, Fragment fragment, String tag, int enter, int exit) {
        ActivityUtils.commitFragment(getSupportFragmentManager(), hideFragment, containerViewId, fragment, tag, enter, exit);
    }

    private void intent2ActivityInner(Class target, Bundle bundle, int requestCode, androidx.core.app.ActivityOptionsCompat optionsCompat) {
        ActivityUtils.intent2Activity(getActivity(), target, bundle, requestCode, optionsCompat);
    }

    /**
     * Inflates actionbar_base attached to container and registers this activity as its click
     * handler, so the layout's click bindings call into this activity.
     */
    public final FontInfoBinding createDefaultActionbar(LayoutInflater layoutInflater, ViewGroup container) {
        FontInfoBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.actionbar_base, container, true);
        binding.setClickHandler(this);
        return binding;
    }

    @Override
    public void setOnDestroyListener(DestroyListener listener) {
        this.destroyListener = listener;
    }

    @Override
    public final void setOnActivityResultListener(OnActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    /**
     * listener consulted by {@link SuperActivity#dispatchTouchEvent(MotionEvent)}
     */
    @Override
    public final void setOnTouchListener(ActivityTouchListener listener) {
        this.touchListener = listener;
    }

    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent; the caller in onCreate makes the result the content view.
        View view = onCreateRootView(inflater, null);
        if (view == null) {
            // Without a root layout the content view is the whole screen, and sliding, actionbar
            // and view-state setup are all skipped.
            return onCreateContentView(inflater, null);
        }

        mSlidingView = view.findViewById(R.id.sliding_view);
        if (mSlidingView != null) {
            // Sliding to close is wired only when the sliding view exists and
            // isOpenSlidingToClose() is true; otherwise it stays uninitialised.
            if (isOpenSlidingToClose()) {
                mSlidingView.initialize();
                mSlidingView.setSlidingListener((progress, dir, isTouching) -> {
                    slidePreviousView(progress, dir, isTouching);
                });
            }
        }

        this.actionbarContainer = view.findViewById(R.id.qs_actionbar_parent);
        if (actionbarContainer != null) {
            View actionbar = onCreateActionbarView(inflater, actionbarContainer);
            if (actionbar != null) {
                // The parent check covers overrides returning a detached view; the default
                // inflation has already attached it.
                if (actionbar.getParent() == null) {
                    actionbarContainer.addView(actionbar);
                }
                // The shadow's visibility is set only when an actionbar was created.
                View shadowView = view.findViewById(R.id.qs_actionbar_shadow);
                if (shadowView != null) {
                    shadowView.setVisibility(isShowActionbarShadow() ? View.VISIBLE : View.GONE);
                }
            }
        }

        View contentView;
        if (isOpenViewState()) {
            View loadingView;
            // With view state on, qs_layout_container must be a ViewAnimator; loading is added as
            // state 0 before content as state 1, so loading is the first child.
            mViewAnimator = view.findViewById(R.id.qs_layout_container);
            initViewAnimator(mViewAnimator);

            loadingView = onCreateLoadingView(inflater, mViewAnimator);
            if (loadingView != null) {
                ActivityUtils.addStateView(loadingView, mViewAnimator, 0);
                setDefaultViewClickListener(loadingView);
            }
            contentView = onCreateContentView(inflater, mViewAnimator);
            if (contentView != null) {
                ActivityUtils.addStateView(contentView, mViewAnimator, 1);
                // A colour of 0 leaves the layout's own background unchanged.
                if (contentViewBackgroundColor() != 0) {
                    contentView.setBackgroundColor(contentViewBackgroundColor());
                }
            }
        } else {
            // Without view state the same container id is treated as a plain ViewGroup that
            // directly holds the content.
            ViewGroup container = view.findViewById(R.id.qs_layout_container);
            contentView = onCreateContentView(inflater, container);
            if (contentView != null) {
                if (contentViewBackgroundColor() != 0) {
                    contentView.setBackgroundColor(contentViewBackgroundColor());
                }
                if (contentView.getParent() == null) {
                    container.addView(contentView);
                }
            }
        }
        return view;
    }

    @Override
    public int contentViewBackgroundColor() {
        return 0;
    }

    @Override
    public ViewGroup getActionbarContainer() {
        return actionbarContainer;
    }

    private void initViewAnimator(ViewAnimator viewAnimator) {
        ActivityUtils.initViewAnimator(this, viewAnimator);
    }

    /**
     * Called for every progress update of this activity's sliding view, forwarding it to the
     * activity underneath before checking for completion.
     */
    private void slidePreviousView(float progress, float dir, boolean isTouching) {
        if (previousView == null) {
            Activity activity = ActivityStack.getPreviousActivity();
            previousView = activity instanceof ISuperActivity ? (ISuperActivity) activity : null;
        }
        if(previousView!=null){
            previousView.onAboveViewSliding(progress, dir, isTouching);
        }

        // Only exactly 1.0 counts as a finished slide; a set swipe-back listener then takes over,
        // otherwise this activity finishes with a fade instead of the default transition.
        if (progress == 1.0f) {
            if (getSwipeBackListener() != null) {
                getSwipeBackListener().onSlideOutFinished();
            } else {
                activityFinish();
                overridePendingTransition(R.anim.fast_alpha_in, R.anim.alpha_out);
            }
        }
    }

    /**
     * Moves this activity's content while the activity above it slides away, so the lower page
     * follows the gesture at a third of the width.
     */
    @Override
    public void onAboveViewSliding(float progress, float dir, boolean isTouching) {
        if(mSlidingView!=null){
            // At rest, progress 0 or 1, the content snaps back to offset 0 without animation.
            if(progress==0.0f||progress==1.0f){
                mSlidingView.slidingChildTo(0, 0, false);
            }else{
                if(isTouching){
                    float totalSize = mSlidingView.getWidth()*0.33f;
                    // For width 1080, totalSize is 356.4; at progress 0.5 the offset is 178.2
                    // minus 356.4, so -178 after the cast, reaching 0 at progress 1.
                    mSlidingView.slidingChildTo((int) (totalSize*progress-totalSize), 0, false);
                }else if(dir==1.0f){
                    mSlidingView.slidingChildTo(0, 0, true);
                }else{
                    mSlidingView.slidingChildTo(-mSlidingView.getWidth()*0.33f, 0, true);
                }
            }
        }
    }

    /***********************
     * Operation of ViewState
     ****************************/
    private void addEmptyView() {
        // Runs posted from showEmptyView; it takes the last child as the one just added and
        // displays it.
        View emptyView = onCreateEmptyView(getLayoutInflater(), mViewAnimator);
        ActivityUtils.addStateView(emptyView, mViewAnimator, 2);
        setDefaultViewClickListener(emptyView);
        int index = mViewAnimator.getChildCount() - 1;
        setViewState(index);
    }

    private void addErrorView() {
        // Same as addEmptyView but for the error layout, registered as state 3.
        View errorView = onCreateErrorView(getLayoutInflater(), mViewAnimator);
        ActivityUtils.addStateView(errorView, mViewAnimator, 3);
        setDefaultViewClickListener(errorView);
        int index = mViewAnimator.getChildCount() - 1;
        setViewState(index);
    }

    //获取当前View的位置
    private int findViewIndexByState(int state) {
        // Callers treat a negative result as no child with that state.
        return ActivityUtils.findViewIndexByState(mViewAnimator, state);
    }

    //设置当前View
    private void setViewState(final int position) {
        // Skips the switch when that child is already displayed; setDisplayedChild touches views,
        // so off the main thread it is moved to the UI thread inside a SafeRunnable.
        if (mViewAnimator.getDisplayedChild() != position) {
            if (ThreadUtils.isMainThread()) {
                mViewAnimator.setDisplayedChild(position);
            } else {
                runOnUiThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        mViewAnimator.setDisplayedChild(position);
                    }
                });
            }
        }
    }

    /**
     * Sets the click listener of a default state view.
     *
     * @param view DefaultView
     */
    private void setDefaultViewClickListener(View view) {
        // Applied to the loading, empty and error views as they are added, with this activity
        // passed along.
        ActivityUtils.setDefaultViewClickListener(this, view);
    }
}
