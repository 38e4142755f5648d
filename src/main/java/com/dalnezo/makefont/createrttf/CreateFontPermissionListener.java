/*
 * Passes a permission result back to the font-creation activity. Only a grant calls
 * ensureToCreateFontMethod_QsPermission_0, with the request code stored at construction. A denial,
 * including always-deny, does nothing here, and the denied list and grant results are ignored.
 */
package com.dalnezo.makefont.createrttf;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class CreateFontPermissionListener implements PermissionCallbackListener {
    private ActivityCreateFont activity;
    private int                requestCode;

    public CreateFontPermissionListener(ActivityCreateFont activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onPermissionCallback(boolean granted, boolean alwaysDeny, String[] deniedPermissions, int[] grantResults) {
        if (granted) {

            activity.ensureToCreateFontMethod_QsPermission_0(requestCode);
        }
    }
}
