/*
 * Waits for the permission result. Only when checkSuccess is true does it call
 * jumpProductionEdit_QsPermission_2 on the owning FontTraceFragment; on failure nothing happens.
 */
package com.dalnezo.makefont.main.fragment;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class FontTraceFragmentProductionEditPermissionCallback implements PermissionCallbackListener {
    private FontTraceFragment owner;

    public FontTraceFragmentProductionEditPermissionCallback(FontTraceFragment owner) {
        this.owner = owner;
    }

    @Override public void onPermissionCallback(boolean checkSuccess, boolean startPermissionActivity, String[] permissions, int[] grantResults) {
        if (checkSuccess) {
            owner.jumpProductionEdit_QsPermission_2();
        }
    }
}
