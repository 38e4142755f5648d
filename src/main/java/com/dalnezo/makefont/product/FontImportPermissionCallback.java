/*
 * Holds a file path until a permission request finishes, then asks FontImportActivity to load that
 * path through setDataToView_QsPermission_0, but only when success is true; a refusal does
 * nothing.
 */
package com.dalnezo.makefont.product;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class FontImportPermissionCallback implements PermissionCallbackListener {
    private FontImportActivity activity;
    private String filePath;

    public FontImportPermissionCallback(FontImportActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onPermissionCallback(boolean success, boolean userHabitRequiredSetting, String[] permissions, int[] grantResults) {
        if (success) {
            activity.setDataToView_QsPermission_0(filePath);
        }
    }
}
