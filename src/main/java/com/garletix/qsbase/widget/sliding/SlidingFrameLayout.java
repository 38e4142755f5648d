/*
 * Forwards touch interception, touch handling, scroll computing, layout and drawing to one
 * SlidingDelegate. The delegate's moves are applied by translating every child by the same offset.
 * The constructor builds and initializes the delegate with sliding off, and a later initialize()
 * initializes it again and turns sliding on.
 */
package com.garletix.qsbase.widget.sliding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garletix.qsbase.R;

/**
 * A FrameLayout whose children slide by touch, driven by a SlidingDelegate.
 */
public class SlidingFrameLayout extends FrameLayout implements ISlidingViewGroup {
    private SlidingDelegate delegate;

    public SlidingFrameLayout(Context context) {
        this(context, null);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes no TypedArray is obtained, and the delegate is handed null.
        TypedArray ta = attrs == null ? null : context.obtainStyledAttributes(attrs, R.styleable.SlidingFrameLayout);
        delegate = new SlidingDelegate(this, ta);
        // The array is recycled right after the delegate is built, so the delegate can read the
        // attributes only in its constructor.
        if (ta != null) ta.recycle();
        delegate.initialize();
        // Sliding is on only once initialize() is called (SuperActivity does so only when sliding to close is open).
        delegate.setCanSliding(false);
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @Override
    public void initialize() {
        delegate.initialize();
        delegate.setCanSliding(true);
    }

    @Override
    public void setSlidingListener(SlidingListener listener) {
        delegate.setSlidingListener(listener);
    }

    @Override
    public void setCanSliding(boolean canSliding) {
        delegate.setCanSliding(canSliding);
    }

    @Override
    public void slidingChildTo(float x, float y, boolean smooth) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Smooth moves animate the translation from where each child is now. Other moves first
            // cancel any running animation, so it cannot overwrite the translation set here.
            if (smooth) {
                child.animate().translationX(x).translationY(y).start();
            } else {
                child.animate().cancel();
                child.setTranslationX(x);
                child.setTranslationY(y);
            }
        }
    }

    @Override
    public void slidingTo(float ratio) {
        delegate.slidingTo(ratio);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The delegate gets the first claim on each event. FrameLayout's default decides only when
        // the delegate declines.
        return delegate.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return delegate.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // View's own computeScroll does nothing, so handing it to the delegate loses nothing and
        // lets the delegate advance its motion on each draw pass.
        delegate.computeScroll();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout positions the children first, so the delegate sees their final layout.
        super.onLayout(changed, left, top, right, bottom);
        delegate.onViewLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so whatever the delegate or the debug drawing paints lies on
        // top of them.
        super.dispatchDraw(canvas);
        delegate.dispatchDraw(canvas);
        delegate.drawDebug(canvas);
    }
}
