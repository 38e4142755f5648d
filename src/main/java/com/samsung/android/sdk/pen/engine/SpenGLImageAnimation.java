/*
 * Runs a timed fade-in for a rectangle by posting messages to itself every 30 ms. startAnimation
 * maps the destination rectangle into view coordinates using the values stored by
 * setCanvasInformation, reports the first frame and schedules the next. Each handleMessage reports
 * the same mapped rectangle with the next opacity until sixteen updates have been sent, then calls
 * onFinish. close stops the run without notifying the listener.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

class SpenGLImageAnimation extends Handler{
    public interface Listener {
        void onUpdate(RectF rect, float alpha);
        void onFinish();
    }
    private static final int TIMER_INTERVAL = 30;
    /**
     * Opacity for each update, indexed by mCount from 0 to 15; the last two entries are both 255.
     */
    private static final int[] mArrOpacity = {15, 25, 35, 45, 75, 95, 105, 115, 120, 170, 190, 210, 230, 250, 255, 255};

    private static final int NUMBER_FRAME = 15;

    private Rect mSrcRect;
    private Rect mDstRect;
    private Rect mDrawRect;

    private int mCount;
    private boolean mWorking;

    private float mRatio;
    private float mDeltaX;
    private float mDeltaY;
    private int mStartX;
    private int mStartY;

    private Listener mListener;

    /**
     * Constructor
     *
     */
    public SpenGLImageAnimation(Listener listener) {
        mListener = listener;
        mDrawRect = new Rect();
    }

    private void endAnimation() {
        removeMessages(0);
        mWorking = false;

        if (mListener != null) {
            mListener.onFinish();
        }
    }

    /**
     * Subtracts the zoom point and scales by the ratio, flooring left and top and ceiling right
     * and bottom so the area never shrinks: a left edge of 100 with zoom point 20 and ratio 1.5
     * gives 120.
     */
    private void relativeCoordinate(Rect dstRect, Rect srcRect) {
        dstRect.left = (int) Math.floor((float) (srcRect.left - mDeltaX) * mRatio);
        dstRect.right = (int) Math.ceil((float) (srcRect.right - mDeltaX) * mRatio);
        dstRect.top = (int) Math.floor((float) (srcRect.top - mDeltaY) * mRatio);
        dstRect.bottom = (int) Math.ceil((float) (srcRect.bottom - mDeltaY) * mRatio);
    }

    /**
     * Cancels pending frames without calling onFinish, unlike the end of a normal run.
     */
    public void close() {
        removeMessages(0);
        mWorking = false;
    }

    public void drawAnimation() {
        String description = "drawAnimationGL srcRect=" + mSrcRect.toShortString() + " dstRect=" + mDstRect.toShortString() + " mDrawRect=" + mDrawRect.toShortString();
    }

    /**
     * mCount is compared before it increments: starting at 0, updates use indices 1 to 15, and the
     * call that finds 15 ends the animation, so all sixteen opacities are shown.
     */
    @Override
    public void handleMessage(Message message) {
        if (mCount++ == NUMBER_FRAME) {
            endAnimation();
        } else {
            relativeCoordinate(mDrawRect, mDstRect);
            mDrawRect.offset(mStartX, mStartY);

            if (mListener != null) {
                mListener.onUpdate(new RectF(mDrawRect), mArrOpacity[mCount]);
            }

            sendEmptyMessageDelayed(0, TIMER_INTERVAL);
        }
    }

    /**
     * Gets whether animation is working.
     *
     * @return true if animation is working. false otherwise.
     */
    public boolean isWorking() {
        return mWorking;
    }

    /**
     * Sets canvas position and zoom information.
     *
     * @param canvasStartX   Canvas start x.
     * @param canvasStartY   Canvas start y.
     * @param zoomPointX     Zoom point x.
     * @param zoomPointY     Zoom point y.
     * @param zoomRatio      Zoom ratio.
     */
    public void setCanvasInformation(int canvasStartX, int canvasStartY, float zoomPointX, float zoomPointY, float zoomRatio) {
        mStartX = canvasStartX;
        mStartY = canvasStartY;
        mDeltaX = zoomPointX;
        mDeltaY = zoomPointY;
        mRatio = zoomRatio;
    }

    /**
     * Starts of animation.
     *
     * @param dstRect   A destination rectangle.
     */
    public void startAnimation(Rect dstRect) {
        // setCanvasInformation must be called first, since the mapping uses the stored zoom and
        // offset.
        mSrcRect = new Rect(0, 0, dstRect.width(), dstRect.height());
        mDstRect = dstRect;
        mCount = 0;
        mWorking = true;

        relativeCoordinate(mDrawRect, mDstRect);
        mDrawRect.offset(mStartX, mStartY);

        if (mListener != null) {
            mListener.onUpdate(new RectF(mDrawRect), mArrOpacity[mCount]);
        }

        sendEmptyMessageDelayed(0, TIMER_INTERVAL);
    }
}
