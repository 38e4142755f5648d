/*
 * Holds the sharedElement flag given when the permission check began. Once the check succeeds, it
 * passes that flag to goSearchView_QsPermission_1 on the owning FontTraceFragment. A failed check
 * ends here with no call.
 */
package com.dalnezo.makefont.main.fragment;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class FontTraceFragmentSearchPermissionCallback implements PermissionCallbackListener {
    private FontTraceFragment owner;
    private boolean sharedElement;

    public FontTraceFragmentSearchPermissionCallback(FontTraceFragment owner, boolean sharedElement) {
        this.owner = owner;
        this.sharedElement = sharedElement;
    }

    @Override public void onPermissionCallback(boolean checkSuccess, boolean startPermissionActivity, String[] permissions, int[] grantResults) {
        if (checkSuccess) {
            owner.goSearchView_QsPermission_1(sharedElement);
        }
    }
}
