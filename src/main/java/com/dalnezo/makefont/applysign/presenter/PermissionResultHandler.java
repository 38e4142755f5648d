/*
 * Carries the font name and camera view stub across a permission request. When the request
 * finishes, it calls initSignView whatever the result; initSignView checks the camera permission
 * itself and closes the screen if it is missing.
 */
package com.dalnezo.makefont.applysign.presenter;

import androidx.databinding.ViewStubProxy;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class PermissionResultHandler implements PermissionCallbackListener {

    private ViewStubProxy signViewStub;
    private String fontName;
    private FontSaleAgreementPresenter presenter;

    public PermissionResultHandler(FontSaleAgreementPresenter presenter, String fontName, ViewStubProxy viewStub) {
        this.presenter = presenter;
        this.fontName = fontName;
        this.signViewStub = viewStub;
    }

    @Override
    public void onPermissionCallback(boolean isAllGranted, boolean hasAlwaysDenied, String[] restrictedPermission, int[] permissionsGrantResults) {
        presenter.initSignView(fontName, signViewStub);
    }
}
