/*
 * Receives the permission plugin's result for ActivityCameraDetail and starts camera capture
 * through startCameraTake_QsPermission_0 only when permission is granted.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class CameraDetailPermissionCallback implements PermissionCallbackListener {

    private ActivityCameraDetail activity;

    public CameraDetailPermissionCallback(ActivityCameraDetail activity) {
        this.activity = activity;
    }

    /**
     * A denial leaves the activity untouched, whether or not isNeverAsk is set.
     */
    @Override
    public void onPermissionCallback(boolean granted, boolean isNeverAsk, String[] deniedPermissions, int[] grantResults) {
        if (granted) {
            activity.startCameraTake_QsPermission_0();
        }
    }
}
