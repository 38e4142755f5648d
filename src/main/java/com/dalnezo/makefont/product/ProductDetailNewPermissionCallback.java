/*
 * Resumes ProductDetailActivityNew after a permission request by calling init_QsPermission_0
 * whatever the outcome, since success, the settings hint and the result arrays are all ignored.
 */
package com.dalnezo.makefont.product;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class ProductDetailNewPermissionCallback implements PermissionCallbackListener {
    private ProductDetailActivityNew activity;

    public ProductDetailNewPermissionCallback(ProductDetailActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionCallback(boolean success, boolean userHabitRequiredSetting, String[] permissions, int[] grantResults) {
        activity.init_QsPermission_0();
    }
}
