/*
 * Receives the result of the camera request made in PicPreviewActivity.startCameraTake. Only on a
 * grant does it open the camera through startCameraTake_QsPermission_0; a denial does nothing
 * here.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class CameraPermissionListener implements PermissionCallbackListener {

    private PicPreviewActivity activity;

    public CameraPermissionListener(PicPreviewActivity picPreviewActivity) {
        activity = picPreviewActivity;
    }

    @Override
    public void onPermissionCallback(boolean isGranted, boolean shouldDiy, String[] permissions, int[] grantResults) {
        if (isGranted) {
            activity.startCameraTake_QsPermission_0();
        }
    }
}
