/*
 * Receives the result of the dialog-based camera permission request started by
 * CameraPermissionClickListener. On a grant it hands the tapped position to the grid adapter's
 * requestCameraAndOpen, which checks the permission again before opening the single-picture page.
 * A denial does nothing.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.util.PermissionDialogHelper;

class CameraPermissionCallback implements PermissionDialogHelper.PermissionCallback {
    final CameraPermissionClickListener clickListener;

    CameraPermissionCallback(CameraPermissionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean granted) {
        if (granted) {
            clickListener.adapter.requestCameraAndOpen(clickListener.position);
        }
    }
}
