/*
 * A FrameLayout that passes its touch, scroll and layout callbacks to a SlidingHelper, which
 * decides when the view slides and gates layout passes. Each constructor creates the helper before
 * any callback can use it. Slidable's listener and enable flag are passed straight to the helper.
 */
package com.dalnezo.makefont.base.widget.sliding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlidingFrameLayout extends FrameLayout implements Slidable {

    private SlidingHelper helper;

    public SlidingFrameLayout(Context context) {
        super(context);
        initHelper();
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    /**
     * Called from every constructor, so helper is never null when a callback delegates to it.
     */
    private void initHelper() {
        helper = new SlidingHelper(this);
    }


    @Override
    public void setSlidingListener(SlidingListener listener) {
        helper.setSlidingListener(listener);
    }

    @Override
    public void computeScroll() {
        // FrameLayout's own computeScroll is not called, so any scroll animation depends on the
        // helper.
        helper.computeScroll();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper is asked first, and the superclass is still consulted, so normal interception
        // continues when the helper declines.
        boolean isIntercept = helper.onInterceptTouchEvent(ev);
        return isIntercept || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouched = helper.onTouchEvent(event);
        return isTouched || super.onTouchEvent(event);
    }


    @Override
    public void setCanSliding(boolean isCan) {
        helper.setCanSliding(isCan);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // the helper skips layout passes while a slide is in progress
        if (helper.shouldLayout()){
            // When skipped, children keep their previous positions until a later pass.
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
