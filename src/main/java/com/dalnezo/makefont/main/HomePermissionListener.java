/*
 * Calls jumpToHome_QsPermission_0 on the activity only when the permission check succeeded. The
 * other callback arguments are ignored, and nothing happens on failure.
 */
package com.dalnezo.makefont.main;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class HomePermissionListener implements PermissionCallbackListener {
    private ActivityMainMine activity;

    public HomePermissionListener(ActivityMainMine activity) {
        this.activity = activity;
    }

    @Override public void onPermissionCallback(boolean checkSuccess, boolean startPermissionActivity, String[] permissions, int[] grantResults) {
        if (checkSuccess) {
            activity.jumpToHome_QsPermission_0();
        }
    }
}
