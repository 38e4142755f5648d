/*
 * Calls ProductDetailActivity's init_QsPermission_0 once a permission request returns, ignoring
 * whether it succeeded and every other argument, so the activity continues either way.
 */
package com.dalnezo.makefont.product;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class ProductDetailPermissionCallback implements PermissionCallbackListener {
    private ProductDetailActivity activity;

    public ProductDetailPermissionCallback(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionCallback(boolean success, boolean userHabitRequiredSetting, String[] permissions, int[] grantResults) {
        activity.init_QsPermission_0();
    }
}
