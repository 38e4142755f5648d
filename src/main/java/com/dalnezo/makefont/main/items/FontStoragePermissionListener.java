/*
 * Permission callback that asks the adapter to write the font once access is granted. A denied
 * request is ignored, so the user must tap again.
 */
package com.dalnezo.makefont.main.items;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class FontStoragePermissionListener implements PermissionCallbackListener {

    private MakeFontAdapter adapter;

    public FontStoragePermissionListener(MakeFontAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPermissionCallback(boolean isGranted, boolean isFirstRejected, String[] permissions, int[] grantResults) {
        if (isGranted) {//start action with permission
            adapter.writeFontAfterPermission();
        }
    }
}
