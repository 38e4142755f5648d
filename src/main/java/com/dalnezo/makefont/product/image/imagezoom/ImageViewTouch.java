/*
 * Sends touches to a ScaleGestureDetector and a GestureDetector. Both post their changes onto the
 * user matrix inherited from ImageViewTouchBase and reapply the combined matrix, so zoom and pan
 * build on top of the base fit. While scaling is disabled, every touch is refused, pan and fling
 * included.
 */
package com.dalnezo.makefont.product.image.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase with pinch zoom (while scaling is enabled), drag to pan and a fling callback.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageFlingListener {
        void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private boolean scaleEnabled = true;
    private OnImageFlingListener flingListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus point. Each factor is relative to the previous
                // scale event, so successive posts compound into the total zoom.
                suppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(getImageViewMatrix());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports previous minus current position, so the values are negated
                // to move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(getImageViewMatrix());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling is only reported to the listener; no motion is animated here.
                if (flingListener != null) flingListener.onFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setFlingListener(OnImageFlingListener listener) {
        flingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the view does not take the gesture at all.
        if (!scaleEnabled) return false;
        scaleDetector.onTouchEvent(event);
        // Panning is skipped while a pinch is in progress, so a two-finger move only zooms.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        // Every event is consumed, so later move events keep arriving.
        return true;
    }
}
