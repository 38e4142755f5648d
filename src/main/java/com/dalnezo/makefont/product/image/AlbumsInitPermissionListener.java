/*
 * Holds the album activity and the bundle it started with, and continues that activity's data
 * setup with the bundle once a permission result arrives.
 */
package com.dalnezo.makefont.product.image;

import android.os.Bundle;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class AlbumsInitPermissionListener implements PermissionCallbackListener {

    private AlbumsActivity activity;
    private Bundle        bundle;

    public AlbumsInitPermissionListener(AlbumsActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onPermissionCallback(boolean allGranted, boolean neverAskAgain, String[] permissions, int[] grantResults) {
        // Runs whether or not the permissions were granted, so the setup must handle missing
        // permissions itself.
        activity.initData_QsPermission_0(bundle);
    }
}
