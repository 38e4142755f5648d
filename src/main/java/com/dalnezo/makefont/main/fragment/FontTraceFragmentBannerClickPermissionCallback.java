/*
 * Holds the banner and its position from the time the permission check was started. When the check
 * succeeds, it calls onBannerNotH5Clicked_QsPermission_0 on the owning FontTraceFragment with
 * exactly those two values. When the check fails, nothing happens.
 */
package com.dalnezo.makefont.main.fragment;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData;

public class FontTraceFragmentBannerClickPermissionCallback implements PermissionCallbackListener {
    private FontTraceFragment owner;
    private JavaUseFontPageData.BannerInfo bannerInfo;
    private int position;

    public FontTraceFragmentBannerClickPermissionCallback(FontTraceFragment owner, JavaUseFontPageData.BannerInfo bannerInfo, int position) {
        this.owner = owner;
        this.bannerInfo = bannerInfo;
        this.position = position;
    }

    @Override public void onPermissionCallback(boolean checkSuccess, boolean startPermissionActivity, String[] permissions, int[] grantResults) {
        if (checkSuccess) {
            owner.onBannerNotH5Clicked_QsPermission_0(bannerInfo, position);
        }
    }
}
