/*
 * Permission callback that, once storage access is granted, starts font creation on the adapter
 * for the header view it was built with. A denial does nothing.
 */
package com.dalnezo.makefont.main.items;

import android.view.View;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class CreateFontPermissionListener implements PermissionCallbackListener {

    private MakeFontAdapter adapter;
    private View v;

    public CreateFontPermissionListener(MakeFontAdapter adapter, View v) {
        this.adapter = adapter;
        this.v = v;
    }

    @Override
    public void onPermissionCallback(boolean isGranted, boolean isFirstRejected, String[] permissions, int[] grantResults) {
        if (isGranted) {//start action with permission
            adapter.startCreateFont(v);
        }
    }
}
