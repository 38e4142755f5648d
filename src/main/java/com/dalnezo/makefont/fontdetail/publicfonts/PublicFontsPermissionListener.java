/*
 * Resumes the activity's data setup after a permission request by calling initData_QsPermission_0
 * with the Bundle saved at construction.
 */
package com.dalnezo.makefont.fontdetail.publicfonts;

import android.os.Bundle;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

/** 权限回调类 */
public class PublicFontsPermissionListener implements PermissionCallbackListener {
    private FontDetailPublicActivity activity;
    private Bundle                   savedBundle;

    public PublicFontsPermissionListener(FontDetailPublicActivity activity, Bundle savedBundle) {
        this.activity = activity;
        this.savedBundle = savedBundle;
    }

    @Override
    public void onPermissionCallback(boolean granted, boolean denied, String[] permissions, int[] grantResults) {
        // granted, denied and both arrays are ignored, so setup runs even when permission was
        // refused.
        activity.initData_QsPermission_0(savedBundle);
    }
}
