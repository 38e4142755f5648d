/*
 * Permission callback for FontDraftDetailActivity: when the request succeeds it continues the
 * cut-picture save through saveCutPicTempDo_QsPermission_2; a denial, including a permanent one,
 * does nothing, so nothing is saved.
 */
package com.dalnezo.makefont.htmlshow;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

/**
 * Continues saving the cut picture once the permission is granted.
 */
public class FontDraftSavePermissionListener implements PermissionCallbackListener {
    private FontDraftDetailActivity activity;

    public FontDraftSavePermissionListener(FontDraftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionCallback(boolean success, boolean isAlwaysDenied, String[] permissions, int[] grantResults) {
        if (success) activity.saveCutPicTempDo_QsPermission_2();
    }
}
