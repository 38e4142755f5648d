/*
 * Base fragment that builds a standard view tree and lifecycle for screens: a root layout with an
 * optional actionbar slot and a ViewAnimator holding loading, content, empty and error views keyed
 * by state numbers 0 to 3. onCreate binds arguments and events and optionally registers a
 * back-press callback; onCreateView runs initView, which calls the overridable onCreate*View
 * factories; onActivityCreated runs initData at once unless isDelayInit defers it to
 * initDataWhenDelay. The hasInitData flag makes sure initData runs at most once through those two
 * paths. It also wraps dialogs, thread posting, activity launching, child-fragment commits and
 * activity finishing, most of them by delegating to ActivityUtils or ThreadUtils.
 */
package com.dalnezo.makefont.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ActivityUtils;
import com.dalnezo.makefont.base.DestroyListener;
import com.dalnezo.makefont.base.ISuperActivity;
import com.dalnezo.makefont.base.OnActivityResultListener;
import com.dalnezo.makefont.base.widget.CustomProgressView;
import com.dalnezo.makefont.base.widget.LoadingDialogView;
import com.dalnezo.makefont.base.widget.ProgressView;
import com.dalnezo.makefont.base.widget.headerview.ScrollableFragment;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.util.TouchForceHelper;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * remind:
 * 1、the activity must implement {@link ISuperActivity} to intercept back press and to receive events from this fragment
 * 2、fragment init order : onCreate -> onCreateView -> onActivityCreated -> onStart()
 * 3、here use 'bindBundleByQsPlugin()' to bind arguments for the first time
 * 4、here use 'bindEventByQsPlugin()' to bind event for the first time
 * 5、here use 'initData(Bundle savedInstanceState)' to init data when activity create, view create and binding finish. ({@link #isDelayInit()})
 * 6、here init a default view at container when need. ({@link #onCreateLoadingView}, {@link #onCreateEmptyView}, {@link #onCreateErrorView})
 */
public class SuperFragment extends Fragment implements ScrollableFragment, ISuperFragment {
    /**
     * Created lazily by the first loading() call and reused after that, so getLoadingDialog is
     * consulted only once per fragment instance.
     */
    private CustomProgressView       dialogView;
    private OnActivityResultListener activityResultListener;
    private DestroyListener          destroyListener;
    private View                     rootView;
    /**
     * Holds the state views; stays null when isOpenViewState is false or onCreateRootView returned
     * null, and every show*View and state query checks for that.
     */
    private ViewAnimator mViewAnimator;
    /**
     * Null when the root layout has no qs_actionbar_parent view.
     */
    private ViewGroup    actionbarContainer;
    /**
     * Set true in onCreate and false in onDestroy; isViewDestroyed reports its negation.
     */
    private boolean isViewCreated;
    /**
     * Shared guard between onActivityCreated and initDataWhenDelay so that the two together run
     * initData at most once.
     */
    private boolean hasInitData;
    /**
     * Non-null only when onCreate registered a back callback; onDestroy uses it to unregister.
     */
    private OnBackPressedCallback onBackPressedCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Raised before super.onCreate, so isViewDestroyed is already false while the subclass
        // binds arguments and events below.
        isViewCreated = true;
        super.onCreate(savedInstanceState);
        // Arguments are bound before events, and both before any view exists, so subclasses can
        // read them in initView and initData.
        bindBundleByQsPlugin(getArguments());
        bindEventByQsPlugin();
        // The callback is registered only when the subclass opts in and the host implements
        // ISuperActivity; otherwise back presses go to the activity's normal handling.
        if (interceptBackPressed() && requireActivity() instanceof ISuperActivity) {
            if (LogUtil.isDebug()) LogUtil.log(initTag(), "addCallback(OnBackPressedCallback)..........");
            // Created enabled (true), so from this point on it takes every back press the
            // dispatcher hands to it.
            onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (LogUtil.isDebug()) LogUtil.log(initTag(), "handleOnBackPressed..........");
                    onBackPressed();
                }
            };
            // Added without a lifecycle owner, so the dispatcher keeps it until onDestroy calls
            // remove().
            requireActivity().getOnBackPressedDispatcher().addCallback(onBackPressedCallback);


        } else if (LogUtil.isDebug()) {
            LogUtil.log(initTag(), "interceptBackPressed() return false, if you want to intercept onBackPressed() event, override it and return true!");
        }
    }

    @Override
    public final String initTag() {
        // Debug builds tag logs with the concrete subclass name; other builds use the fixed
        // "SuperFragment" tag.
        return LogUtil.isDebug() ? getClass().getSimpleName() : "SuperFragment";
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
    }

    @Override
    public void bindEventByQsPlugin() {
    }

    @Override
    public void unbindEventByQsPlugin() {

    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater argument is not used; the view tree comes from the fragment's own
        // getLayoutInflater(), and onViewCreated(View) is called before Android's own
        // onViewCreated callback.
        rootView = initView(getLayoutInflater(), container);
        onViewCreated(rootView);
        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When delayed init is on, initData waits for initDataWhenDelay, which passes a null
        // bundle instead of savedInstanceState.
        if (!isDelayInit()) {
            hasInitData = true;
            initData(savedInstanceState);
        }
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * if return true, method {@link #initData(Bundle)} will be lazy execute.
     */
    @Override
    public boolean isDelayInit() {
        return false;
    }

    /**
     * init data once, when the lazy init is enabled and not yet done
     */
    @Override
    public final void initDataWhenDelay() {
        // Runs only once and only in delayed mode; a second call, or a call on a fragment that
        // already initialised in onActivityCreated, does nothing.
        if (!hasInitData && isDelayInit()) {
            hasInitData = true;
            initData(null);
        }
    }

    @Override
    public ViewGroup getActionbarContainer() {
        return actionbarContainer;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getScrollableView() {
        // The whole fragment view is offered as the scrollable view; subclasses with an inner list
        // can return it instead.
        return getView();
    }

    @Override
    public void onFragmentSelectedInViewPager(boolean isSelected, final int index, final int oldIndex) {

    }

    @Override
    public void setOnDestroyListener(DestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    @Override
    public void onReloadData() {
        // Switches to the loading state and then runs initData again with a null bundle, so
        // initData must cope with a null bundle and repeated calls.
        showLoadingView();
        initData(null);
    }

    /**
     * should call this method to init base-view.
     */
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // A null root view skips the standard layout: the bare content view becomes the whole
        // fragment view, so no actionbar or state views exist and mViewAnimator stays null.
        View rootView = onCreateRootView(inflater, container);
        if (rootView == null) {
            return onCreateContentView(inflater, container);
        }
        actionbarContainer = rootView.findViewById(R.id.qs_actionbar_parent);
        if (actionbarContainer != null) {
            // With the default onCreateActionbarView the layout is inflated with attachToRoot
            // true, which makes the inflater return the container itself; the parent check below
            // only adds views that come back detached.
            View actionbarView = onCreateActionbarView(inflater, actionbarContainer);
            if (actionbarView != null) {
                if (actionbarView.getParent() == null) {
                    actionbarContainer.addView(actionbarView);
                }
                View actionbarShadow = rootView.findViewById(R.id.qs_actionbar_shadow);
                if (actionbarShadow != null) {
                    // The shadow follows isShowActionbarShadow only when an actionbar view was
                    // produced; otherwise it keeps its layout visibility.
                    actionbarShadow.setVisibility(isShowActionbarShadow() ? View.VISIBLE : View.GONE);
                }
            }
        }
        if (isOpenViewState()) {
            mViewAnimator = rootView.findViewById(R.id.qs_layout_container);
            // The loading view is added first with state 0 and the content view with state 1;
            // empty and error views are added later, on demand, by showEmptyView and
            // showErrorView.
            initViewAnimator(mViewAnimator);
            View loadingView = onCreateLoadingView(inflater, mViewAnimator);
            if (loadingView != null) {
                ActivityUtils.addStateView(loadingView, mViewAnimator, 0);
                setDefaultViewClickListener(loadingView);
            }
            View contentView = onCreateContentView(inflater, mViewAnimator);
            if (contentView != null) {
                ActivityUtils.addStateView(contentView, mViewAnimator, 1);
                // Zero means "keep the layout's own background", so a fully transparent colour can
                // never be set through this hook.
                if (contentViewBackgroundColor() != 0) {
                    contentView.setBackgroundColor(contentViewBackgroundColor());
                }
            }

        } else {
            // Without view states the same qs_layout_container is treated as a plain ViewGroup and
            // gets only the content view.
            ViewGroup frameLayout = rootView.findViewById(R.id.qs_layout_container);
            View contentView = onCreateContentView(inflater, frameLayout);
            if (contentView != null) {
                if (contentViewBackgroundColor() != 0) {
                    contentView.setBackgroundColor(contentViewBackgroundColor());
                }
                if (contentView.getParent() == null) {
                    frameLayout.addView(contentView);
                }
            }
        }
        return rootView;
    }

    @Override
    public int actionbarLayoutId() {
        return 0;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    // view states: 0 loading, 1 content, 2 empty, 3 error
    @Override
    public final boolean isShowContentView() {
        // With no animator the fragment is always considered to be showing content, while the
        // other three checks compare against -1 and report false.
        return mViewAnimator == null || currentViewState() == 1;
    }

    @Override
    public final boolean isShowLoadingView() {
        return currentViewState() == 0;
    }

    @Override
    public final boolean isShowEmptyView() {
        return currentViewState() == 2;
    }

    @Override
    public final boolean isShowErrorView() {
        return currentViewState() == 3;
    }

    @Override
    public final int currentViewState() {
        // Reads the state number from the displayed child's view_state_key tag rather than its
        // index, so indices and states can differ once views are added out of order; -1 means
        // state views are off.
        if (isOpenViewState() && mViewAnimator != null) {
            int state = mViewAnimator.getDisplayedChild();
            View child = mViewAnimator.getChildAt(state);
            Object tagState = child.getTag(R.id.view_state_key);
            return (int) tagState;
        }
        return -1;
    }

    @Override
    public int viewStateInAnimationId() {
        // API 24 (N) and above get the view_state_in animation; older devices get 0, no animation
        // id.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? R.anim.view_state_in : 0;
    }

    @Override
    public int viewStateOutAnimationId() {
        return 0;
    }

    @Override
    public Animation viewStateInAnimation() {
        return null;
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
    public int contentViewBackgroundColor() {
        return 0;
    }

    @Override
    public int rootViewLayoutId() {
        // Top-level actionbar with view states gives base_view_animator_ab_fragment, non-top-level
        // with view states gives base_view_animator_ab2_fragment, and without view states both
        // cases use base_view_frame_ab_fragment.
        return isActionbarAtTheTopLevel() ? (isOpenViewState() ? R.layout.base_view_animator_ab_fragment : R.layout.base_view_frame_ab_fragment) : (isOpenViewState() ? R.layout.base_view_animator_ab2_fragment : R.layout.base_view_frame_ab_fragment);
    }

    @Override
    public boolean isActionbarAtTheTopLevel() {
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
    public int contentViewLayoutId() {
        return 0;
    }

    @Override
    public int loadingViewLayoutId() {
        return R.layout.view_loading_default;
    }

    @Override
    public int emptyViewLayoutId() {
        return R.layout.view_empty_default;
    }

    @Override
    public int errorViewLayoutId() {
        return R.layout.view_error_default;
    }

    /**
     * get user defined loading dialog view
     *
     * @return {@link ProgressView}
     */
    @Override
    public ProgressView getLoadingDialog() {
        return new LoadingDialogView();
    }

    /**
     * create root view from {@link #rootViewLayoutId()}, override this method to create the view by yourself
     */
    @Override
    public View onCreateRootView(LayoutInflater inflater, ViewGroup container) {
        int res = this.rootViewLayoutId();
        // Inflated detached (attachToRoot false); onCreateView returns it and the fragment
        // framework attaches it.
        return inflater.inflate(res, container, false);
    }


    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        int id = actionbarLayoutId();
        // A layout id of 0 means no actionbar, and initView then leaves the shadow untouched.
        if (id == 0) return null;
        // attachToRoot is true, so the layout is added to the container here and the call returns
        // the container, not the inflated view.
        return inflater.inflate(id, container, true);
    }

    /**
     * inflate the default actionbar into the container and bind this fragment to it
     */
    public final FontInfoBinding createDefaultActionbar(LayoutInflater inflater, ViewGroup container) {
        // Inflates actionbar_base straight into the container and makes this fragment the
        // binding's click handler; subclasses can return binding.getRoot() from
        // onCreateActionbarView.
        FontInfoBinding binding = DataBindingUtil.inflate(inflater, R.layout.actionbar_base, container, true);
        binding.setClickHandler(this);
        return binding;
    }

    /**
     * create general content view, when {@link #isOpenViewState()} is false, the contentView will only be created once<br/>
     * else, when you use the view-state function, the contentView will only be created once,
     * and other failed states will be created by calling the following methods.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        int id = contentViewLayoutId();
        // Returning null here leaves the state container without a content view (state 1), so
        // showContentView then finds no index and does nothing.
        if (id == 0) return null;
        return inflater.inflate(contentViewLayoutId(), container, false);
    }

    /**
     * create loading view, will be called in 'initView()' when the view-state function is open
     */
    @Override
    public View onCreateLoadingView(LayoutInflater inflater, ViewGroup container) {
        int id = loadingViewLayoutId();
        // Returning null skips the loading view, and showLoadingView then finds no state-0 child.
        if (id == 0) return null;
        return inflater.inflate(loadingViewLayoutId(), container, false);
    }

    /**
     * create error view, will be called when call 'showErrorView()' first in the current view-lifecycle
     */
    @Override
    public View onCreateErrorView(LayoutInflater inflater, ViewGroup container) {
        int id = errorViewLayoutId();
        if (id == 0) return null;
        return inflater.inflate(errorViewLayoutId(), container, false);
    }

    /**
     * create empty view, will be called when call 'showEmptyView()' first in the current view-lifecycle
     */
    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        int id = emptyViewLayoutId();
        if (id == 0) return null;
        return inflater.inflate(emptyViewLayoutId(), container, false);
    }

    /**
     * set default view click event, will be called after creating the view of {@link #onCreateLoadingView(LayoutInflater, ViewGroup)}
     * ( {@link #onCreateErrorView(LayoutInflater, ViewGroup)}, {@link #onCreateEmptyView(LayoutInflater, ViewGroup)})
     */
    private void setDefaultViewClickListener(View defView) {
        ActivityUtils.setDefaultViewClickListener(this, defView);
    }

    /**
     * prepare the view animator which holds the state views
     */
    private void initViewAnimator(ViewAnimator viewAnimator) {
        ActivityUtils.initViewAnimator(this, viewAnimator);
    }

    /**
     * set view display state
     */
    private void setViewState(final int child) {
        // Skips the call when the child is already displayed, which avoids replaying the in/out
        // animations.
        if (mViewAnimator.getDisplayedChild() != child) {
            if (ThreadUtils.isMainThread()) {
                mViewAnimator.setDisplayedChild(child);
            } else {
                // Off the main thread the switch goes through post(), which silently drops it if
                // the fragment has no activity.
                post(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        mViewAnimator.setDisplayedChild(child);
                    }
                });
            }
        }
    }

    /**
     * find target view index by view state
     */
    private int findViewIndexByState(int state) {
        // Returns a negative index when no child carries the requested state, which the show*View
        // methods use to decide whether to create it.
        return ActivityUtils.findViewIndexByState(mViewAnimator, state);

    }

    /**
     * if you want handle activity result. (use for {@link #startActivityForResult(Intent, int)})
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            // Forwards with the host activity, which may be null if the fragment is detached when
            // the result arrives.
            activityResultListener.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public final void setOnActivityResultListener(OnActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    /**
     * UI show loading state
     */
    @Override
    public final void showLoadingView() {
        // Requires both the view-state option and an existing animator; with no state-0 child the
        // call does nothing.
        if (isOpenViewState() && mViewAnimator != null) {
            int index = findViewIndexByState(0);
            if (index >= 0) {
                setViewState(index);
            }
        }
    }

    @Override
    public final void showContentView() {
        if (isOpenViewState() && mViewAnimator != null) {
            int index = findViewIndexByState(1);
            if (index >= 0) {
                setViewState(index);
            }
        }
    }

    @Override
    public final void showEmptyView() {
        // Unlike loading/content, this checks only the animator, not isOpenViewState, since the
        // animator is null whenever view states are off.
        if (mViewAnimator != null) {
            int index = findViewIndexByState(2);
            if (index >= 0) {
                setViewState(index);
            } else {
                // The first call in a view lifecycle builds the empty view on the UI thread,
                // registers it as state 2, and then displays the last child index.
                post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        View emptyView = onCreateEmptyView(getLayoutInflater(), mViewAnimator);
                        ActivityUtils.addStateView(emptyView, mViewAnimator, 2);
                        setDefaultViewClickListener(emptyView);
                        setViewState(mViewAnimator.getChildCount() - 1);
                    }
                });
            }
        }
    }

    /**
     * UI show fail state
     */
    @Override
    public final void showErrorView() {
        if (mViewAnimator != null) {
            int index = findViewIndexByState(3);
            if (index >= 0) {
                setViewState(index);
            } else {
                // Same lazy path as showEmptyView, but for state 3: create, register, hook the
                // default click listener, then display the last child.
                post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        View errorView = onCreateErrorView(getLayoutInflater(), mViewAnimator);
                        ActivityUtils.addStateView(errorView, mViewAnimator, 3);
                        setDefaultViewClickListener(errorView);
                        setViewState(mViewAnimator.getChildCount() - 1);
                    }
                });
            }
        }
    }

    /**
     * called on back press when {@link #interceptBackPressed()} returns true, and by the actionbar back button.
     */
    @Override
    public void onBackPressed() {
        // With zero animation ids the fragment is removed without custom animations.
        onBackPressed(0, 0, 0, 0);
    }

    @Override
    public void onBackPressed(int enterAnimId, int exitAnimId) {
        // The two ids fill the first two slots of setCustomAnimations, the enter and exit
        // animations of the removing transaction, with no pop animations.
        onBackPressed(enterAnimId, exitAnimId, 0, 0);
    }

    @Override
    public void onBackPressed(int popEnter, int popExit, int enterAnimId, int exitAnimId) {
        // Removes only this fragment from the manager that holds it; with no manager (not
        // attached) nothing happens.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // setCustomAnimations takes enter, exit, popEnter, popExit in that order, so the
            // arguments named popEnter and popExit land in the enter and exit slots.
            fragmentTransaction.setCustomAnimations(popEnter, popExit, enterAnimId, exitAnimId);
            fragmentTransaction.remove(this);
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
            // the activity has saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * scroll content to top
     */
    @Override
    public void smoothScrollToTop(boolean isRefreshing) {
    }

    /**
     * send event to parent activity
     */
    @Override
    public void sendEventToActivity(int event, Bundle data) {
        FragmentActivity activity = getActivity();
        // Hosts that do not implement ISuperActivity never see the event; it is dropped without
        // error.
        if (activity instanceof ISuperActivity) {
            ((ISuperActivity) activity).onReceivedEventFromFragment(event, data);
        }
    }

    protected final void eventPost(Object event) {
        EventHelper.eventPost(event);
    }

    @Override
    public final void onViewClicked(View view) {
        // Default throttle window is 400 ms.
        onViewClicked(view, 400);
    }

    @Override
    public final void onViewClicked(View view, long delay) {
        if (delay > 0) {
            // When checkThrottle returns true the click is dropped; a delay of 0 or less bypasses
            // throttling entirely.
            if (TouchForceHelper.checkThrottle(delay)) {
                return;
            }
        }
        onViewClick(view);
    }

    @Override
    public void onViewClick(View view) {
        // Only the default actionbar's left icon is handled here; subclasses that override this
        // should call super to keep back navigation.
        if (view.getId() == R.id.iv_actionbar_left) {
            onBackPressed();
        }
    }

    @Override
    public final void intent2Activity(Class clazz) {
        // Overloads default to no extras, request code 0 and no options.
        intent2ActivityInner(clazz, null, 0, null);
    }

    @Override
    public final void intent2Activity(Class clazz, int requestCode) {
        intent2ActivityInner(clazz, null, requestCode, null);
    }

    @Override
    public final void intent2Activity(Class clazz, Bundle data) {
        intent2ActivityInner(clazz, data, 0, null);
    }

    @Override
    public final void intent2Activity(Class clazz, Bundle data, int requestCode) {
        intent2ActivityInner(clazz, data, requestCode, null);
    }

    @Override
    public final void intent2Activity(Class clazz, Bundle data, int requestCode, androidx.core.app.ActivityOptionsCompat options) {
        intent2ActivityInner(clazz, data, requestCode, options);
    }


    @Override
    public final void commitFragment(Fragment fragment) {
        // Overloads default to the qs_default_container_for_fragment container and the fragment's
        // simple class name as tag, and all go through the child fragment manager.
        commitFragmentInner(null, R.id.qs_default_container_for_fragment, fragment, fragment.getClass().getSimpleName(), 0, 0);
    }

    @Override
    public void commitFragment(Fragment fragment, int enterAnimResId, int exitAnimResId) {
        commitFragmentInner(null, R.id.qs_default_container_for_fragment, fragment, fragment.getClass().getSimpleName(), enterAnimResId, exitAnimResId);
    }

    @Override
    public final void commitFragment(int containerViewId, Fragment fragment) {
        commitFragmentInner(null, containerViewId, fragment, fragment.getClass().getSimpleName(), 0, 0);
    }

    @Override
    public void commitFragment(int containerViewId, Fragment fragment, int enterAnimResId, int exitAnimResId) {
        commitFragmentInner(null, containerViewId, fragment, fragment.getClass().getSimpleName(), enterAnimResId, exitAnimResId);
    }

    @Override
    public final void commitFragment(int containerViewId, Fragment fragment, String tag) {
        commitFragmentInner(null, containerViewId, fragment, tag, 0, 0);
    }

    @Override
    public final void commitFragment(Fragment fragment, String tag) {
        commitFragmentInner(null, R.id.qs_default_container_for_fragment, fragment, tag, 0, 0);
    }

    @Override
    public final void commitFragment(Fragment from, Fragment to) {
        commitFragmentInner(from, R.id.qs_default_container_for_fragment, to, to.getClass().getSimpleName(), 0, 0);
    }

    @Override
    public final void commitFragment(Fragment from, Fragment to, String tag) {
        commitFragmentInner(from, R.id.qs_default_container_for_fragment, to, tag, 0, 0);
    }

    @Override
    public final void commitFragment(Fragment from, int containerViewId, Fragment to) {
        commitFragmentInner(from, containerViewId, to, to.getClass().getSimpleName(), 0, 0);
    }

    @Override
    public final void commitFragment(Fragment from, int containerViewId, Fragment to, String tag) {
        commitFragmentInner(from, containerViewId, to, tag, 0, 0);
    }

    @Override
    public final void activityFinish() {
        activityFinish(false);
    }

    @Override
    public final void activityFinish(boolean needAnim) {
        Activity activity = getActivity();
        if (activity == null) return;
        // finishAfterTransition plays any shared-element return transition before finishing.
        if (needAnim) androidx.core.app.ActivityCompat.finishAfterTransition(activity);
        else {
            activity.finish();
        }
    }

    @Override
    public final void activityFinish(int enterAnim, int exitAnim) {
        // The activity finishes first; overridePendingTransition must follow finish() to take
        // effect. This path always uses the plain finish, not finishAfterTransition.
        activityFinish();
        Activity activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public final void loading() {
        // Default message is R.string.loading and the dialog is cancelable.
        loading(getString(R.string.loading), true);
    }

    @Override
    public final void loading(boolean cancelable) {
        loading(getString(R.string.loading), cancelable);
    }

    @Override
    public final void loading(String message) {
        loading(message, true);
    }

    @Override
    public final void loading(int stringId) {
        loading(getString(stringId), true);
    }

    @Override
    public final void loading(int stringId, boolean cancelable) {
        loading(getString(stringId), cancelable);
    }

    @Override
    public final void loading(String message, boolean cancelable) {
        if (dialogView == null) {
            // Bound to the activity current at first use; later calls reuse it and only update the
            // message and cancelable flag.
            dialogView = new CustomProgressView(getActivity());
            dialogView.setProgressView(getLoadingDialog());
        }
        dialogView.setMessage(message);
        dialogView.setCancelable(cancelable);
        dialogView.show(getActivity());
    }

    @Override
    public final void loadingClose() {
        if (dialogView != null) {
            dialogView.dismiss();
        }
    }

    @Override
    public final void post(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            // runOnUiThread runs the task at once when already on the UI thread and queues it
            // otherwise; with no activity the task is dropped.
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public final void postDelayed(Runnable runnable, long delay) {
        // Unlike post, these helpers go through ThreadUtils and do not depend on the fragment
        // being attached.
        ThreadUtils.postDelayed(runnable, delay);
    }

    @Override
    public final void removeCallbacks(Runnable action) {
        ThreadUtils.removeCallbacks(action);
    }

    @Override
    public final void runOnHttpThread(Runnable runnable) {
        ThreadUtils.runOnHttpThread(runnable);
    }

    @Override
    public final void runOnWorkThread(Runnable runnable) {
        ThreadUtils.runOnWorkThread(runnable);
    }

    @Override
    public final boolean isViewDestroyed() {
        return !isViewCreated;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Events are unbound before the flag drops and the listener is notified, so no event
        // reaches a fragment that already reported destruction.
        unbindEventByQsPlugin();
        isViewCreated = false;

        if (onBackPressedCallback != null) {
            // Needed because the callback was added without a lifecycle owner; otherwise the
            // dispatcher would keep calling onBackPressed on a destroyed fragment.
            onBackPressedCallback.remove();
        }

        if (destroyListener != null) {
            destroyListener.onDestroy(this);
        }
    }

    private void commitFragmentInner(Fragment from, int containerViewId, Fragment to, String tag, int enterAnimResId, int exitAnimResId) {
        // Uses getChildFragmentManager, so committed fragments live inside this fragment, and the
        // container id must be in this fragment's view.
        ActivityUtils.commitFragment(getChildFragmentManager(), from, containerViewId, to, tag, enterAnimResId, exitAnimResId);
    }

    private void intent2ActivityInner(Class clazz, Bundle data, int requestCode, androidx.core.app.ActivityOptionsCompat option) {
        ActivityUtils.intent2Activity(this, clazz, data, requestCode, option);
    }
}
