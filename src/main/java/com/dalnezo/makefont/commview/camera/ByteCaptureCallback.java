/*
 * Callback given to CameraView.takePicture that receives a success flag and the captured bytes.
 */
package com.dalnezo.makefont.commview.camera;

public interface ByteCaptureCallback {
    void onDataCaptured(boolean success, byte[] bytes);
}
