/*
 * Opens the album activity's camera only when every requested permission was granted; any denial,
 * including never-ask-again, is ignored.
 */
package com.dalnezo.makefont.product.image;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class AlbumsCameraPermissionListener implements PermissionCallbackListener {

    private AlbumsActivity activity;

    public AlbumsCameraPermissionListener(AlbumsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionCallback(boolean allGranted, boolean neverAskAgain, String[] permissions, int[] grantResults) {
        if (allGranted) activity.openCamera_QsPermission_1();
    }
}
