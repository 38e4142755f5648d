/*
 * Full-screen overlay that hosts a ProgressView's content on top of an activity's decor view. show
 * takes its delay from the ProgressView. showWithDelay sets showing and records the activity, then
 * adds the overlay at once, on a later main-thread turn, or after the delay. Every add path checks
 * showing again, so a dismiss that clears it first keeps the overlay from appearing.
 * setProgressView must run before show, which reads progressView without a null check.
 */
package com.dalnezo.makefont.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

public class CustomProgressView extends FrameLayout {
    /**
     * Set by showWithDelay; its decor view is where the overlay is added and removed.
     */
    private Activity activity;
    private ProgressView progressView;
    private boolean cancelable;
    /**
     * True from showWithDelay until dismiss; the deferred add paths read it at the moment they
     * run.
     */
    private boolean showing;

    public CustomProgressView(Context context) {
        super(context);
        initView();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void showInDecor() {
        // Having a parent means the overlay is already shown, so a second add is skipped.
        if (getParent() != null || activity == null) {
            return;
        }
        ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();
        parentView.addView(this);
        if (progressView != null) {
            progressView.onShown();
        }
    }

    private void initView() {
        cancelable = true;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Setting a click listener makes the view clickable, so the full-screen overlay takes the
        // touches meant for the content below it; a tap removes the overlay only when cancelable.
        setOnClickListener(view -> onViewClicked(view));
    }

    private void onViewClicked(View view) {
        if (cancelable) {
            removeFromDecor();
        }
    }

    private void updateMessage(String message) {
        progressView.setMessage(message);
    }

    private void showAfterDelay() {
        // Example: show with a 300 ms delay, then dismiss at 100 ms. dismiss clears showing, so
        // nothing is added at 300 ms.
        if (showing) {
            showInDecor();
        }
    }

    private void showOnMainThread() {
        if (showing) {
            showInDecor();
        }
    }

    private void removeFromDecor() {
        if (getParent() == null || activity == null) {
            return;
        }
        ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();
        parentView.removeView(this);
        if (progressView != null) {
            progressView.onDismiss();
        }
    }

    public void dismiss() {
        // Returns without change when not showing or when the activity is finishing, so a second
        // dismiss does nothing.
        if (!showing || progressView == null || activity == null || activity.isFinishing()) {
            return;
        }
        showing = false;
        if (QsThreadPollHelper.isMainThread()) {
            removeFromDecor();
        } else {
            post(() -> removeFromDecor());
        }
    }

    public void setProgressView(ProgressView progressView) {
        if (progressView == null) {
            return;
        }
        this.progressView = progressView;
        View view = progressView.createView(LayoutInflater.from(getContext()), this);
        // LoadingDialogView inflates with attachToRoot true and so returns this container. A
        // returned view that already has a parent is not added a second time.
        if (view != this && view.getParent() == null) {
            this.addView(view);
        }
    }

    public void show(Activity activity) {
        long duration = progressView.getDuration();
        showWithDelay(activity, duration);
    }

    public void showWithDelay(Activity activity, long duration) {
        if (progressView == null || activity == null || activity.isFinishing()) {
            return;
        }
        this.showing = true;
        this.activity = activity;
        if (duration > 0) {
            QsThreadPollHelper.postDelayed(() -> showAfterDelay(), duration);
        } else if (QsThreadPollHelper.isMainThread()) {
            if (showing) {
                showInDecor();
            }
        } else {
            QsThreadPollHelper.post(() -> showOnMainThread());
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setMessage(String message) {
        if (progressView == null) {
            return;
        }
        if (QsThreadPollHelper.isMainThread()) {
            progressView.setMessage(message);
        } else {
            QsThreadPollHelper.post(() -> updateMessage(message));
        }
    }
}
