/*
 * Permission callback that hands control back to PhotoChooser.openCamera once the camera
 * permission request returns.
 */
package com.dalnezo.makefont.common.photochoose;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class CameraPermissionListener implements PermissionCallbackListener {
    private PhotoChooser chooser;

    public CameraPermissionListener(PhotoChooser chooser) {
        this.chooser = chooser;
    }
    @Override
    public void onPermissionCallback(boolean targetSdkGreatEqualsM, boolean verified, String[] permissions, int[] grantResults) {
        // Only targetSdkGreatEqualsM decides here; verified and grantResults are not read.
        if (targetSdkGreatEqualsM) {
            chooser.openCamera();
        }
    }
}
