/*
 * Adds three behaviors on top of BaseActivity: optional swipe-to-close, ignoring the system font
 * size, and skipping view inflation when there is no layout id. If sliding is enabled and there is
 * no layout id, onCreate wraps the window content in a SlidingFrameLayout whose progress callback
 * moves the activity below and closes this one at full slide. getResources resets any non-default
 * font scale, and onConfigurationChanged applies that reset again when the configuration changes.
 */
package com.dalnezo.makefont.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.util.ActivityStack;
import com.garletix.qsbase.widget.sliding.SlidingFrameLayout;

public abstract class BaseActivitySupport<P extends BasePresenter> extends BaseActivity<P> {
    private boolean checked;
    private ISuperActivity previousView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wraps the content only when sliding is turned on and the activity has no layout id;
        // since isOpenSlidingToClose returns false here, a subclass must override it to enable
        // this.
        if (isOpenSlidingToClose() && contentViewLayoutId() == 0) {
            setSwipeBackView(initSlideBackViewOld());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Moves the decor view's first child into a new SlidingFrameLayout, and that frame takes its
     * place in the decor view. The content gets an opaque white background.
     */
    private SlidingFrameLayout initSlideBackViewOld() {
        final SlidingFrameLayout view = new SlidingFrameLayout(this);
        view.initialize();
        view.setSlidingListener((percent, totalDx, isSlideDown) -> onSlidingProgress(percent, totalDx, isSlideDown));
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup child = (ViewGroup) decorView.getChildAt(0);
        child.setBackgroundColor(getResources().getColor(android.R.color.white));
        // The child is removed from the decor view before being added to the frame, because a View
        // with a parent cannot be added to a second parent.
        decorView.removeView(child);
        decorView.addView(view);
        view.addView(child);
        return view;
    }

    private void onSlidingProgress(float percent, float totalDx, boolean isSlideDown) {
        // The previous activity is looked up only on the first progress callback and then cached,
        // so later callbacks in the same slide do not query ActivityStack again.
        if (!checked) {
            checked = true;
            ISuperActivity checkView = null;
            Activity act = ActivityStack.getPreviousActivity();
            // A previous activity that is not an ISuperActivity leaves previousView null, so no
            // activity receives sliding updates.
            if (act instanceof ISuperActivity) {
                checkView = (ISuperActivity) act;
            }
            previousView = checkView;
        }
        ISuperActivity slidingView = previousView;
        if (slidingView != null) {
            slidingView.onAboveViewSliding(percent, totalDx, isSlideDown);
        }
        // An exact float comparison, so only a full slide of 1.0 closes the screen. A
        // SwipeBackListener, if one is set, handles the close instead of the default finish with a
        // fade animation.
        if (percent == 1) {
            if (getSwipeBackListener() != null) {
                getSwipeBackListener().onSlideOutFinished();
            } else {
                activityFinish();
                overridePendingTransition(R.anim.fast_alpha_in, R.anim.alpha_out);
            }
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    public final void setViewMarginBottomToFixNavigationBar(View child) {
        ActivityUtils.setMarginBottomToFixNavigationBar(this, child);
    }

    /**
     * With any font scale other than 1, for example 1.3, the resources are reset to a default
     * configuration, and a default configuration has a font scale of 1. The whole configuration is
     * replaced, not only the font scale. Later calls find a scale of 1 and do nothing.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {
            Configuration c = new Configuration();
            c.setToDefaults();
            resources.updateConfiguration(c, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // No layout id means no view is inflated, so onViewCreated receives null and skips
        // binding.
        if (contentViewLayoutId() == 0) {
            return null;
        }
        return super.initView(inflater);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources so the default font scale is applied again before super handles the
        // new configuration.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }

        super.onConfigurationChanged(newConfig);
    }
}
