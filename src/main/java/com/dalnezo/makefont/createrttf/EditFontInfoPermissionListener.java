/*
 * Permission callback for the edit-info activity. It calls ensureToEditFontInfo_QsPermission_0
 * only when granted. The always-deny flag, denied permissions and grant results are ignored, so a
 * refusal passes silently.
 */
package com.dalnezo.makefont.createrttf;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class EditFontInfoPermissionListener implements PermissionCallbackListener {
    private ActivityEditFontInfo activity;

    public EditFontInfoPermissionListener(ActivityEditFontInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionCallback(boolean granted, boolean alwaysDeny, String[] deniedPermissions, int[] grantResults) {
        if (granted) {

            activity.ensureToEditFontInfo_QsPermission_0();
        }
    }
}
