/*
 * Scales the quad uniformly by dragging its third corner, indices 4 and 5. On a hit it stores the
 * finger's distance from the controller's centre and snapshots the points; each event then scales
 * that snapshot about its centre by the ratio of current to starting distance.
 */
package com.dalnezo.makefont.commview.bitmapProcess.tool;

import android.graphics.Matrix;

import com.dalnezo.makefont.commview.bitmapProcess.BitmapState;

public class ScaleTool extends TouchHandler {
    private final Matrix scaleMatrix = new Matrix();
    private final float[] savedPoints;
    private float startDistance;

    public ScaleTool(BitmapState state) {
        super(state);
        savedPoints = new float[state.getDstPoints().length];
    }

    @Override
    protected boolean hitTest(float x, float y) {
        boolean hit = distance(getPoints()[4], getPoints()[5], x, y) < getTouchRadius();
        if(hit) {
            startDistance = distance(x, y, getPivotX(), getPivotY());
            getController().fillDstPoints(savedPoints);
        }
        return hit;
    }

    @Override
    protected void onGesture(int seq, int act, float x, float y, float lastX, float lastY) {
        float px = centerX(savedPoints);
        float py = centerY(savedPoints);
        // Pressing 100 px from the centre and moving to 150 px gives ratio 1.5; moving inside 100
        // px shrinks the quad.
        float ratio = distance(x, y, px, py) / startDistance;
        scaleMatrix.setScale(ratio, ratio, px, py);
        scaleMatrix.mapPoints(getPoints(), savedPoints);
    }
}
