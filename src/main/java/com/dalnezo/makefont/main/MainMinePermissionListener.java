/*
 * Adapts the permission plugin's callback to ActivityMainMine. When the request reports every
 * permission granted, it calls jumpLocalFont_QsPermission_4 on the activity; otherwise it does
 * nothing.
 */
package com.dalnezo.makefont.main;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

/**
 * 权限回调适配器
 */
public class MainMinePermissionListener implements PermissionCallbackListener {

    public MainMinePermissionListener(ActivityMainMine activity) {
        this.activity = activity;
    }

    private ActivityMainMine activity;

    /**
     * 权限申请回调的方法
     *
     * @param isGranted 是否全部同意
     * @param permission 申请的权限列表
     * @param value 对应permission的授权结果
     */
    @Override
    public void onPermissionCallback(boolean isGranted, boolean isShowRequestRationale, String[] permission, int[] value) {
        // The rationale flag and the per-permission arrays are not checked; only the combined
        // result decides.
        if (isGranted) {
            activity.jumpLocalFont_QsPermission_4();
        }
    }

}
