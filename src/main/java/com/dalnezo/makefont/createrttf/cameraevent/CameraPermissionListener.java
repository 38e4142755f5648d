/*
 * Forwards the permission result to the activity: the camera capture starts only when every
 * requested permission was granted, and any denial is ignored.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class CameraPermissionListener implements PermissionCallbackListener {
    private ActivityPersonalFontCreateActiveDetailNew pageActivity;

    public CameraPermissionListener(ActivityPersonalFontCreateActiveDetailNew pageActivity) {
        this.pageActivity = pageActivity;
    }

    @Override
    public void onPermissionCallback(boolean isAllGranted, boolean isAllDoNotAskAgain, String[] deniedPermissions, int[] grantResults) {
        if (isAllGranted) {
            pageActivity.startCameraTake_QsPermission_0();
        }
    }
}
