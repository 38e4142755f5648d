/*
 * Base for the bitmap editing tools: turns MotionEvents into hitTest and onGesture calls and gives
 * subclasses helpers over the controller's destination points. A press is claimed only when the
 * tool is enabled and hitTest accepts it. After that, each move and the final up are forwarded
 * with a rising sequence number and the previous finger position until release.
 */
package com.dalnezo.makefont.commview.bitmapProcess.tool;

import android.view.MotionEvent;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.bitmapProcess.BitmapState;
import com.dalnezo.makefont.util.ResourceHelper;

public abstract class TouchHandler {
    private final BitmapState controller;
    /**
     * Read once from a dimension resource and used as the grab distance around corners.
     */
    private final float touchRadius;
    /**
     * After the first move these hold the last forwarded finger position, not the press point.
     */
    private float downX;
    private float downY;
    private boolean touching;
    private boolean enabled;
    /**
     * 0 for the press, then incremented before each move or up event; EraserTool uses 0 to start a
     * new path.
     */
    private int sequence;

    public TouchHandler(BitmapState state) {
        controller = state;
        touchRadius = ResourceHelper.resolveDimension(R.dimen.width_15);
    }

    protected final float centerX(float[] pts) {
        return controller.computeCenterX(pts);
    }

    protected final float centerY(float[] pts) {
        return controller.computeCenterY(pts);
    }

    protected final float distance(float ax, float ay, float bx, float by) {
        float dx = ax - bx, dy = ay - by;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    protected final float getPivotX() {
        return controller.getCenterX();
    }

    protected final float getPivotY() {
        return controller.getCenterY();
    }

    public final float[] getPoints() {
        return controller.getDstPoints();
    }

    public final BitmapState getController() {
        return controller;
    }

    public final float getTouchRadius() {
        return touchRadius;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public final boolean isTouching() {
        return touching;
    }

    protected final void translatePoints(float[] pts, float dx, float dy) {
        // Shifts each x,y pair in place; a trailing odd element is left unchanged.
        int n = pts.length >> 1;
        for(int i = 0; i < n; ++i) {
            pts[i * 2] += dx;
            pts[i * 2 + 1] += dy;
        }
    }

    protected abstract boolean hitTest(float x, float y);

    protected abstract void onGesture(int seq, int act, float x, float y, float lastX, float lastY);

    public final boolean onTouchEvent(MotionEvent event) {
        if(!enabled) {
            return false;
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            sequence = 0;
            downX = event.getX();
            downY = event.getY();
            touching = this.hitTest(downX, downY);
            if(touching) {
                // The press is forwarded with a previous position of 0,0 because no earlier point
                // exists.
                onGesture(sequence, MotionEvent.ACTION_DOWN, downX, downY, 0, 0);
            }
            return touching;
        }
        if(touching) {
            switch(event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float ox = event.getX();
                float oy = event.getY();
                onGesture(++sequence, MotionEvent.ACTION_MOVE, ox, oy, downX, downY);
                // Updating after the call makes the next move's delta relative to this event.
                downX = ox;
                downY = oy;
                return true;
            }

            case MotionEvent.ACTION_UP: {
                onGesture(++sequence, MotionEvent.ACTION_UP, event.getX(), event.getY(), downX, downY);
                touching = false;
                return true;
            }
            }
        }
        // Move or up events without a claimed press, and any other action, are not consumed.
        return false;
    }
}
