/*
 * Calls jumpToSettings_QsPermission_1 on the activity only when the permission check succeeded.
 * The other callback arguments are ignored, and nothing happens on failure.
 */
package com.dalnezo.makefont.main;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class SettingsPermissionListener implements PermissionCallbackListener {
    private ActivityMainMine activity;

    public SettingsPermissionListener(ActivityMainMine activity) {
        this.activity = activity;
    }

    @Override public void onPermissionCallback(boolean checkSuccess, boolean startPermissionActivity, String[] permissions, int[] grantResults) {
        if (checkSuccess) {
            activity.jumpToSettings_QsPermission_1();
        }
    }
}
