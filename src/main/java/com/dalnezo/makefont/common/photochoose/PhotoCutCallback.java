/*
 * Receives the final bitmap once the user confirms a crop.
 */
package com.dalnezo.makefont.common.photochoose;

import android.graphics.Bitmap;

public interface PhotoCutCallback {
    void onBitmapCut(Bitmap bitmap);
}
