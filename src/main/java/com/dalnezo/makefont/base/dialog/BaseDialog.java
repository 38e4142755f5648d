/*
 * Base for the app's dialog fragments, running setup in a fixed order. onCreate picks the window
 * style, onCreateView binds arguments, makes the dialog cancelable and inflates the subclass
 * layout, and onActivityCreated pads and adjusts the window before calling the subclass's
 * initData. Every show overload ends in showInner, which adds the fragment in its own transaction
 * and uses the isShow flag together with isAdded to refuse a second show while one is pending or
 * visible. Loading, navigation and finish calls are forwarded to the host activity when it
 * implements ViewClickHandler and are ignored otherwise.
 */
package com.dalnezo.makefont.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.util.TouchForceHelper;
import com.garletix.qsbase.plugin.bind.QsIBindBundle;
import com.garletix.qsbase.plugin.bind.QsIBindView;
import com.garletix.qsbase.plugin.event.QsIBindEvent;

import java.lang.reflect.Field;

/**
 * base class for dialogfragment
 */

public abstract class BaseDialog extends DialogFragment implements ViewClickHandler, QsIBindView, QsIBindBundle, QsIBindEvent {

    /**
     * Set by showInner before the transaction commits, so it turns true as soon as a show is
     * requested, before the dialog is on screen; cleared by dismiss, dismissAllowingStateLoss,
     * onCancel and onDestroyView, and reported by isShowing.
     */
    protected boolean isShow;
    protected BaseDialog.ClickListener listener;
    /**
     * Invoked from onDismiss after DialogFragment's own dismiss handling has run.
     */
    protected DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps DialogFragment's default style; any other value is applied together
        // with STYLE_NO_TITLE.
        if (getDialogTheme() != 0) {// if you want to specify the dialog theme
            setStyle(STYLE_NO_TITLE, getDialogTheme());
        }
    }

    /**
     * Subclasses override this to pick another theme, or return 0 to keep the default style.
     */
    protected int getDialogTheme() {
        return R.style.dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are bound first so that initView and the view binding below can use whatever
        // the bundle fills; getArguments is null when the dialog was shown without a bundle.
        bindBundleByQsPlugin(getArguments());
        // getDialog returns null when the fragment is not shown as a dialog, hence the check;
        // otherwise every view creation resets the dialog to cancel on back and on an outside
        // touch.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
        LogUtil.logError(initTag(), "initView.........");
        // initView returns null when no layout id is given, and that null is also passed to
        // bindViewByQsPlugin.
        View v = initView(inflater, container);
        bindViewByQsPlugin(v);
        bindEventByQsPlugin();
        return v;
    }

    /**
     * Chaining form of setCancelable, which is final here; returning this lets it be strung
     * together with the listener setters before show.
     */
    public BaseDialog setCancelAble(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public final void setCancelable(boolean cancelable) {// if you want to set cancelable,please use method {setCancelAble}
        super.setCancelable(cancelable);
    }

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return onCreateContentView(inflater, container);
    }

    @Nullable
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        if (contentViewLayoutId() != 0) {
            return inflater.inflate(contentViewLayoutId(), container, false);
        }
        return null;
    }

    protected int contentViewLayoutId() {
        return 0;
    }

    public void onViewClick(View v) {
    }

    @Override
    public final void onViewClicked(View v) {
        // Uses a default throttle window of 400 ms.
        onViewClicked(v, 400);
    }

    @Override
    public final void onViewClicked(View v, long thresholdTime) {
        // A threshold of 0 or less skips the throttle check, so the click always reaches
        // onViewClick; otherwise the click is dropped whenever TouchForceHelper.checkThrottle
        // returns true for that threshold.
        if (thresholdTime > 0 && TouchForceHelper.checkThrottle(thresholdTime)) {
            return;
        }
        onViewClick(v);
    }

    public interface ClickListener {
        void onClick(int id);
    }

    public final BaseDialog setOnClickListener(BaseDialog.ClickListener listener) {
        this.listener = listener;
        return this;
    }

    public final BaseDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public final void show(FragmentActivity activity) {
        show(activity, null);
    }

    public final void show(FragmentActivity activity, Bundle bundle) {
        // A null or finishing activity turns the call into a no-op, so no transaction is started
        // on a host that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The tag is the subclass's simple name, so two instances of the same class share one tag
        // in a FragmentManager.
        showInner(activity.getSupportFragmentManager(), bundle, getClass().getSimpleName());
    }

    public final void show(Fragment fragment) {
        show(fragment, null);
    }

    public final void show(Fragment fragment, Bundle bundle) {
        if (fragment == null) return;
        // Uses the manager the fragment itself belongs to, not its child manager; for a fragment
        // not attached to a manager this is null, which showInner logs and ignores.
        showInner(fragment.getFragmentManager(), bundle, getClass().getSimpleName());
    }

    public final void show(FragmentManager manager, Bundle bundle) {
        showInner(manager, bundle, getClass().getSimpleName());
    }

    /**
     * Routes the standard DialogFragment.show through showInner so that callers of it still get
     * the isShow guard; no arguments are set on this path.
     */
    @Override
    public final void show(FragmentManager manager, String tag) {
        showInner(manager, null, tag);
    }

    /**
     * 强制dismiss
     */
    @Override
    public final void dismiss() {
        // Cleared before super.dismiss so that isShowing reports false from this point on.
        isShow = false;
        super.dismiss();
    }

    /**
     * 强制dismissAllowingStateLoss
     */
    @Override
    public final void dismissAllowingStateLoss() {
        isShow = false;
        super.dismissAllowingStateLoss();
    }

    // sets a private boolean field of DialogFragment by reflection
    private void setFiledValue(String fieldName, boolean value) {
        try {
            Field field = DialogFragment.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(this, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInner(FragmentManager manager, Bundle bundle, String tagName) {
        if (manager == null) {
            LogUtil.logWarning(initTag(), "show......fragmentManager is null");
            return;
        }
        // Both checks are needed: isShow catches a second call before the first transaction has
        // run, and isAdded catches a fragment already in a manager. With two quick show calls, the
        // first sets isShow and the second only logs a warning.
        if (!isShow && !isAdded()) {
            isShow = true;
            // Without a bundle, the existing arguments stay as they are; setArguments is reached
            // only while the fragment is not added.
            if (bundle != null) {
                setArguments(bundle);
            }
            // This path adds the fragment directly instead of calling super.show, so these two
            // writes set the not-dismissed and shown-by-this-fragment flags that
            // DialogFragment.show would normally set.
            setFiledValue("mDismissed", false);
            setFiledValue("mShownByMe", true);
            FragmentTransaction mTransaction = manager.beginTransaction();
            mTransaction.add(this, tagName);
            // Commits even after the host has saved its state, which avoids an
            // IllegalStateException, but the add can be lost when that state is restored.
            mTransaction.commitAllowingStateLoss();
        } else {
            LogUtil.logWarning(initTag(), "current dialog is showing...");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window setup runs only when a dialog with a window exists; initData below runs either
        // way.
        if (getDialog() != null && getDialog().getWindow() != null) {
            float[] padding = getPadding();
            float density = getResources().getDisplayMetrics().density;
            Window window = getDialog().getWindow();
            // getPadding values are in dp, scaled by display density and truncated to int. For
            // example, {16, 8, 16, 8} at density 2.625 gives 42, 21, 42, 21 px for left, top,
            // right and bottom.
            window.getDecorView().setPadding((int) (padding[0] * density), (int) (padding[1] * density),
                    (int) (padding[2] * density), (int) (padding[3] * density));

            WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
            // Subclasses receive the window's current layout parameters after the padding has been
            // applied.
            setAttribute(attr);
        }
        initData();
    }

    /**
     * Must return at least four values, in dp, in left, top, right, bottom order; the default
     * leaves the window unpadded.
     */
    protected float[] getPadding() {
        return new float[]{0, 0, 0, 0};
    }

    protected void setAttribute(WindowManager.LayoutParams attr) {
    }

    /**
     * Called at the end of onActivityCreated, after the view exists and the window has been
     * configured.
     */
    protected abstract void initData();

    @Override
    public final Context getContext() {
        return super.getContext();
    }

    /**
     * Returns null when the host activity does not implement ViewClickHandler or the fragment is
     * detached, which makes every forwarding method below a no-op.
     */
    private ViewClickHandler getViewLayer() {
        if (getActivity() instanceof ViewClickHandler) {
            return (ViewClickHandler) getActivity();
        } else {
            return null;
        }
    }

    @Override
    public final void loading() {
        if (getViewLayer() != null) getViewLayer().loading();
    }

    @Override
    public final void loading(int resId) {
        if (getViewLayer() != null) getViewLayer().loading(resId);
    }

    @Override
    public final void loading(int resId, boolean cancelable) {
        if (getViewLayer() != null) getViewLayer().loading(resId, cancelable);
    }

    @Override
    public final void loading(String content) {
        if (getViewLayer() != null) getViewLayer().loading(content);
    }

    @Override
    public final void loading(String content, boolean cancelable) {
        if (getViewLayer() != null) getViewLayer().loading(content, cancelable);
    }

    @Override
    public final void loading(boolean cancelable) {
        if (getViewLayer() != null) getViewLayer().loading(cancelable);
    }

    @Override
    public void loadingClose() {
        if (getViewLayer() != null) getViewLayer().loadingClose();
    }

    @Override
    public void intent2Activity(Class clazz) {
        if (getViewLayer() != null) getViewLayer().intent2Activity(clazz);
    }

    @Override
    public void intent2Activity(Class clazz, Bundle bundle) {
        if (getViewLayer() != null) getViewLayer().intent2Activity(clazz, bundle);
    }

    @Override
    public void intent2Activity(Class clazz, int requestCode) {
        if (getViewLayer() != null) getViewLayer().intent2Activity(clazz, requestCode);
    }

    @Override
    public void intent2Activity(Class clazz, Bundle bundle, int requestCode) {
        if (getViewLayer() != null) getViewLayer().intent2Activity(clazz, bundle, requestCode);
    }

    @Override
    public void intent2Activity(Class clazz, Bundle bundle, int requestCode, androidx.core.app.ActivityOptionsCompat options) {
        if (getViewLayer() != null) getViewLayer().intent2Activity(clazz, bundle, requestCode, options);
    }

    @Override
    public void activityFinish() {
        if (getViewLayer() != null) getViewLayer().activityFinish();
    }

    @Override
    public void activityFinish(int enterAnim, int exitAnim) {
        if (getViewLayer() != null) getViewLayer().activityFinish(enterAnim, exitAnim);
    }

    @Override
    public void activityFinish(boolean withAnimation) {
        if (getViewLayer() != null) getViewLayer().activityFinish(withAnimation);
    }

    @Override
    public void onBackPressed() {
        if (getViewLayer() != null) getViewLayer().onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel by back press or outside touch clears the flag so that a later show call is
        // accepted.
        super.onCancel(dialog);
        isShow = false;
        Log.e(initTag(), "onCancel...........isShow:false");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs after DialogFragment's handling; isShow is not changed here but in
        // dismiss, onCancel or onDestroyView.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public final boolean isShowing() {
        return isShow;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Events bound in onCreateView are released here, and clearing isShow lets the same
        // instance be shown again once its view is gone.
        unbindEventByQsPlugin();
        isShow = false;
        LogUtil.logError(initTag(), "onDestroyView....... isShow:false");
    }

    /**
     * Final and constant, so every subclass logs under the same tag.
     */
    @SuppressWarnings("WeakerAccess")
    protected final String initTag() {
        return "BaseDialog";
    }

    /**
     * Empty hooks for subclasses. onCreateView calls the bundle hook first, then the view hook and
     * then the event hook; onDestroyView calls unbindEventByQsPlugin.
     */
    @Override
    public void bindViewByQsPlugin(View view) {
    }

    @Override
    public void bindEventByQsPlugin() {

    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {

    }

    @Override
    public void unbindEventByQsPlugin() {

    }
}
