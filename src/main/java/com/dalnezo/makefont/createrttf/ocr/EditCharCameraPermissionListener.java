/*
 * Forwards a permission result to the OCR preview activity: startEditCharCamera_QsPermission_1
 * runs only when all requested permissions were granted, and a denial leaves nothing to happen.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class EditCharCameraPermissionListener implements PermissionCallbackListener {

    private OcrPreviewActivity object;

    public EditCharCameraPermissionListener(OcrPreviewActivity object) {
        this.object = object;
    }

    @Override
    public void onPermissionCallback(boolean allGranted, boolean showDialog, String[] permissions, int[] grantResults) {
        if (allGranted) {
            object.startEditCharCamera_QsPermission_1();
        }
    }
}
