/*
 * Supplies a camera and a size. CameraView returns its open camera here, and its View width and
 * height.
 */
package com.dalnezo.makefont.commview.camera;

import android.hardware.Camera;

public interface CameraProvider {
    Camera getCamera();

    int getWidth();

    int getHeight();
}
