/*
 * Receives lifecycle events of a preview surface: creation, size change and destruction.
 */
package com.dalnezo.makefont.commview.camera;

public interface SurfaceListener {
    void surfaceDestroyed();

    void surfaceCreated();

    void surfaceChanged(int width, int height);
}
