/*
 * Holds the menu views in a FrameLayout that starts GONE and records whether it is open in one
 * flag, which showMenu, showContent and toggle read and flip. showMenu makes the view visible and
 * then calls the opened listener. showContent clears the flag, calls the close listener, posts the
 * hide to run later on the view's message queue, and calls the closed listener at once. Most
 * setters only store a value; the shadow drawable becomes the foreground and the behind offset
 * becomes right padding. dispatchDraw lets the optional transformer change the canvas before the
 * children draw.
 */
package com.dalnezo.makefont.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The menu laid over an activity's content (SlidingFragmentActivity): hidden until toggled,
 * reporting its opening and closing to the listeners. Like a menu sliding away, a closing menu
 * keeps its views (and the focus) until the caller's code has run: it is hidden posted.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * dispatchDraw calls this inside a canvas save/restore pair, so a transform it applies affects
     * only the children's drawing; percentOpen is 1 on each call there.
     */
    public interface SlidingCanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnSlidingCloseListener {
        void onClose();
    }

    public interface OnSlidingClosedListener {
        void onClosed();
    }

    public interface OnSlidingOpenedListener {
        void onOpened();
    }

    private int mode;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private int touchModeAbove;
    private float behindScrollScale;
    private SlidingCanvasTransformer transformer;
    private OnSlidingCloseListener closeListener;
    private OnSlidingClosedListener closedListener;
    private OnSlidingOpenedListener openedListener;
    /**
     * True from showMenu until showContent; the posted hide reads it again when it runs, so a
     * showMenu in between keeps the view visible.
     */
    private boolean showing;

    public SlidingMenu(Context context) {
        super(context);
        // Starts hidden so the menu covers nothing until showMenu runs.
        setVisibility(View.GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(Drawable drawable) {
        setForeground(drawable);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        // The offset becomes right padding, which keeps the children that many pixels clear of the
        // right edge.
        setPadding(0, 0, behindOffset, 0);
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public void setBehindCanvasTransformer(SlidingCanvasTransformer transformer) {
        this.transformer = transformer;
    }

    public void setOnCloseListener(OnSlidingCloseListener listener) {
        closeListener = listener;
    }

    public void setOnClosedListener(OnSlidingClosedListener listener) {
        closedListener = listener;
    }

    public void setOnOpenedListener(OnSlidingOpenedListener listener) {
        openedListener = listener;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void showMenu() {
        if (isMenuShowing()) return;
        showing = true;
        setVisibility(View.VISIBLE);
        if (openedListener != null) openedListener.onOpened();
    }

    public void showContent() {
        if (!isMenuShowing()) return;
        showing = false;
        if (closeListener != null) closeListener.onClose();
        // The hide is posted rather than done now, so the views stay visible and attached while
        // the close listener and the rest of this call run; the flag is read when the post runs,
        // not here.
        post(() -> setVisibility(showing ? View.VISIBLE : View.GONE));
        if (closedListener != null) closedListener.onClosed();
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (transformer != null) {
            canvas.save();
            transformer.transformCanvas(canvas, 1f);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
