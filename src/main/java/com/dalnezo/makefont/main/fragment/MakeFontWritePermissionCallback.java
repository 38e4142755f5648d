/*
 * Keeps the SelectableItem given at construction while the permission check runs. When the check
 * succeeds, it calls goonWrite_QsPermission_0 on the owning MakeFontFragment with that item. When
 * the check fails, nothing happens.
 */
package com.dalnezo.makefont.main.fragment;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;
import com.dalnezo.makefont.base.model.SelectableItem;

public class MakeFontWritePermissionCallback implements PermissionCallbackListener {
    private MakeFontFragment owner;
    private SelectableItem selectableItem;

    public MakeFontWritePermissionCallback(MakeFontFragment owner, SelectableItem selectableItem) {
        this.owner = owner;
        this.selectableItem = selectableItem;
    }

    @Override public void onPermissionCallback(boolean checkSuccess, boolean startPermissionActivity, String[] permissions, int[] grantResults) {
        if (checkSuccess) {
            owner.goonWrite_QsPermission_0(selectableItem);
        }
    }
}
