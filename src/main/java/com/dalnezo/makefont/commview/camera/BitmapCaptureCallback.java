/*
 * Callback that receives a success flag and the captured bitmap.
 */
package com.dalnezo.makefont.commview.camera;

import android.graphics.Bitmap;

public interface BitmapCaptureCallback {
    void onCapture(boolean success, Bitmap bitmap);
}
