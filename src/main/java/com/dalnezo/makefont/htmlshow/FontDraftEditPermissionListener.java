/*
 * Permission callback for FontDraftDetailActivity: on success it resumes the edit click through
 * clickEdit_QsPermission_1; any denial, whether once or permanent, is ignored, so the edit simply
 * does not proceed.
 */
package com.dalnezo.makefont.htmlshow;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

/**
 * Continues the edit click once the permission is granted.
 */
public class FontDraftEditPermissionListener implements PermissionCallbackListener {
    private FontDraftDetailActivity activity;

    public FontDraftEditPermissionListener(FontDraftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionCallback(boolean success, boolean isAlwaysDenied, String[] permissions, int[] grantResults) {
        if (success) activity.clickEdit_QsPermission_1();
    }
}
