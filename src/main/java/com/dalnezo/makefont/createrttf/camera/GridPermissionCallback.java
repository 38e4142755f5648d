/*
 * Receives PermissionHelper's result for the camera request made in requestCameraAndOpen. It opens
 * the single-picture page for the stored position only when isShowSetting is true; the other
 * result values are ignored.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class GridPermissionCallback implements PermissionCallbackListener {
    private int position;
    private CameraGridAdapter adapter;

    public GridPermissionCallback(CameraGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onPermissionCallback(boolean isShowSetting, boolean isForever, String[] permissionArray, int[] requestCodeArray) {
        if (isShowSetting) {
            adapter.openSinglePicPage(position);
        }
    }
}
