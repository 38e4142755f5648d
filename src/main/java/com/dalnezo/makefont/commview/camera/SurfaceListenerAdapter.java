/*
 * No-op SurfaceListener, so a caller can override only the events it needs.
 */
package com.dalnezo.makefont.commview.camera;

public class SurfaceListenerAdapter implements SurfaceListener {
    @Override
    public void surfaceDestroyed() {
    }

    @Override
    public void surfaceCreated() {
    }

    @Override
    public void surfaceChanged(int width, int height) {
    }
}
