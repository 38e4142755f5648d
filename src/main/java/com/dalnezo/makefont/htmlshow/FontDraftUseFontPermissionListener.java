/*
 * Permission callback for FontDraftDetailActivity: a successful request continues with
 * showUseFont_QsPermission_0 to show the use-font view; any denial, including a permanent refusal,
 * is ignored and the view is not shown.
 */
package com.dalnezo.makefont.htmlshow;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

/**
 * Continues showing the use-font view once the permission is granted.
 */
public class FontDraftUseFontPermissionListener implements PermissionCallbackListener {
    private FontDraftDetailActivity activity;

    public FontDraftUseFontPermissionListener(FontDraftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionCallback(boolean success, boolean isAlwaysDenied, String[] permissions, int[] grantResults) {
        if (success) activity.showUseFont_QsPermission_0();
    }
}
