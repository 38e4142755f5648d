/*
 * Drags the whole quad: a press counts only if it falls strictly inside the axis-aligned box
 * around the four corners, and each move event shifts every corner by the finger's delta.
 */
package com.dalnezo.makefont.commview.bitmapProcess.tool;

import android.view.MotionEvent;

import com.dalnezo.makefont.commview.bitmapProcess.BitmapState;

public class MoveTool extends TouchHandler {
    public MoveTool(BitmapState state) {
        super(state);
    }

    private boolean insideBounds(float x, float y) {
        float[] pt = getPoints();
        float l_x = Math.min(Math.min(pt[0], pt[2]), Math.min(pt[4], pt[6])),
                r_x = Math.max(Math.max(pt[0], pt[2]), Math.max(pt[4], pt[6])),
                t_y = Math.min(Math.min(pt[1], pt[3]), Math.min(pt[5], pt[7])),
                b_y = Math.max(Math.max(pt[1], pt[3]), Math.max(pt[5], pt[7]));
        // Points on the box edge do not count, and for a rotated quad the box also covers area
        // outside the quad.
        return x > l_x && x < r_x && y > t_y && y < b_y;
    }

    @Override
    protected boolean hitTest(float x, float y) {
        return insideBounds(x, y);
    }

    @Override
    protected void onGesture(int seq, int act, float x, float y, float lastX, float lastY) {
        if(act == MotionEvent.ACTION_MOVE) {
            translatePoints(getPoints(), x - lastX, y - lastY);
        }
    }
}
