/*
 * Handles a tap on a grid thumbnail by showing the camera permission dialog with a title and
 * message. It passes itself to CameraPermissionCallback so the result can reach the adapter and
 * the position captured when the cell was bound.
 */
package com.dalnezo.makefont.createrttf.camera;

import android.Manifest;
import android.view.View;

import com.dalnezo.makefont.util.PermissionDialogHelper;

class CameraPermissionClickListener implements View.OnClickListener {
    final int position;
    final CameraGridAdapter adapter;

    CameraPermissionClickListener(CameraGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String permission = Manifest.permission.CAMERA;
        String title = "请授予拍照权限";
        String msg = "需要通过您的相机扫描字稿";
        PermissionDialogHelper.requestPermission(adapter.activity, title, msg, new CameraPermissionCallback(this), permission);
    }
}
