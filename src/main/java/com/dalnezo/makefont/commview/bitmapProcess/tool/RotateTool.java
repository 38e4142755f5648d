/*
 * Rotates the quad by dragging its first corner. On a hit it records the finger's angle around the
 * controller's centre and snapshots the points; each later event rotates that snapshot, not the
 * current points, by the angle swept since the press, so rounding errors do not build up.
 */
package com.dalnezo.makefont.commview.bitmapProcess.tool;

import android.graphics.Matrix;

import com.dalnezo.makefont.commview.bitmapProcess.BitmapState;

public class RotateTool extends TouchHandler {
    private final Matrix rotateMatrix = new Matrix();
    private final float[] savedPoints;
    private float startAngle;

    public RotateTool(BitmapState state) {
        super(state);
        savedPoints = new float[state.getDstPoints().length];
    }

    @Override
    protected boolean hitTest(float x, float y) {
        boolean hit = distance(x, y, getPoints()[0], getPoints()[1]) < getTouchRadius();
        if(hit) {
            startAngle = (float) (Math.atan2(y - getPivotY(), x - getPivotX()) * 180 / Math.PI);
            this.getController().fillDstPoints(savedPoints);
        }
        return hit;
    }

    @Override
    protected void onGesture(int seq, int act, float x, float y, float lastX, float lastY) {
        float px = centerX(savedPoints);
        float py = centerY(savedPoints);
        float angle = (float) (Math.atan2(y - py, x - px) * 180 / Math.PI);
        // A press at 30 degrees dragged round to 75 degrees rotates the snapshot by 45 degrees
        // about its centre.
        rotateMatrix.setRotate(angle - startAngle, px, py);
        rotateMatrix.mapPoints(getPoints(), savedPoints);
    }
}
