/*
 * Lets a drag reposition one of the four corners of the shared destination quad held by
 * BitmapState. A press is hit-tested against each corner within the touch radius, the corner found
 * is remembered, and later gesture events add the x and y deltas straight into that corner's pair
 * in the controller's point array.
 */
package com.dalnezo.makefont.commview.bitmapProcess.tool;

import com.dalnezo.makefont.commview.bitmapProcess.BitmapState;

public class CornerTool extends TouchHandler {
    /**
     * Set by every hitTest call and null when the press missed all corners, so onGesture then does
     * nothing.
     */
    private CornerHandle activeHandle;
    private final CornerHandle[] handles;

    public CornerTool(BitmapState state) {
        super(state);
        handles = new CornerHandle[4];
        for(int i = 0; i < handles.length; ++i) {
            // Handle i reads and writes entries 2i and 2i+1 of the shared points, so handle 2 owns
            // indices 4 and 5.
            handles[i] = new CornerHandle(i, getTouchRadius());
        }
    }

    private CornerHandle findHandle(float px, float py) {
        for(CornerHandle handle : handles) {
            // Corners are checked in index order, so where two overlap the lower index wins.
            if(handle.contains(px, py)) {
                return handle;
            }
        }
        return null;
    }

    @Override
    protected boolean hitTest(float x, float y) {
        activeHandle = findHandle(x, y);
        return activeHandle != null;
    }

    @Override
    protected void onGesture(int seq, int act, float x, float y, float lastX, float lastY) {
        if(activeHandle != null) {
            activeHandle.moveBy(x - lastX, y - lastY);
        }
    }

    private class CornerHandle {
        private final int index;
        private final float radius;

        public CornerHandle(int index, float touchRadius) {
            this.index = index;
            radius = touchRadius;
        }

        private float getX() {
            return getPoints()[index * 2];
        }

        private float getY() {
            return getPoints()[index * 2 + 1];
        }

        private boolean contains(float px, float py) {
            return distance(px, py, getX(), getY()) < radius;
        }

        public void moveBy(float dx, float dy) {
            getPoints()[index * 2] += dx;
            getPoints()[index * 2 + 1] += dy;
        }
    }
}
