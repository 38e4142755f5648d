/*
 * Relays a permission request result to FontSaleAgreementActivity and resumes its data check and
 * upload only when permission was granted.
 */
package com.dalnezo.makefont.applysign;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class FontSaleAgreementPermissionListener implements PermissionCallbackListener {
    private FontSaleAgreementActivity activity;

    public FontSaleAgreementPermissionListener(FontSaleAgreementActivity act) {
        this.activity = act;
    }

    @Override
    public void onPermissionCallback(boolean granted, boolean showRationale, String[] permissions, int[] grantResults) {
        // A denial does nothing, whether or not a rationale should be shown.
        if (granted) {
            activity.checkDataThenUploadAfterPermission();
        }
    }
}
