/*
 * Calls jumpSign_QsPermission_3 on the activity only when the permission check succeeded. The
 * other callback arguments are ignored, and nothing happens on failure.
 */
package com.dalnezo.makefont.main;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class SignPermissionListener implements PermissionCallbackListener {
    private ActivityMainMine activity;

    public SignPermissionListener(ActivityMainMine activity) {
        this.activity = activity;
    }

    @Override public void onPermissionCallback(boolean checkSuccess, boolean startPermissionActivity, String[] permissions, int[] grantResults) {
        if (checkSuccess) {
            activity.jumpSign_QsPermission_3();
        }
    }
}
