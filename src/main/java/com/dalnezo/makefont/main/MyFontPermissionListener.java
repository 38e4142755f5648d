/*
 * Calls jumpMyFont_QsPermission_2 on the activity only when the permission check succeeded. The
 * other callback arguments are ignored, and nothing happens on failure.
 */
package com.dalnezo.makefont.main;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class MyFontPermissionListener implements PermissionCallbackListener {
    private ActivityMainMine activity;

    public MyFontPermissionListener(ActivityMainMine activity) {
        this.activity = activity;
    }

    @Override public void onPermissionCallback(boolean checkSuccess, boolean startPermissionActivity, String[] permissions, int[] grantResults) {
        if (checkSuccess) {
            activity.jumpMyFont_QsPermission_2();
        }
    }
}
