/*
 * Starts the take-picture flow on ActivityBannerActive when the permission request reports
 * success. A denial, including a permanent one, does nothing here.
 */
package com.dalnezo.makefont.main.event;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public class TakePicPermissionListener implements PermissionCallbackListener{
    private ActivityBannerActive activity;

    public TakePicPermissionListener(ActivityBannerActive activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionCallback(boolean success, boolean alwaysDenied, String[] permission, int[] id) {
        if(success){
            activity.startActivityPersonalFontCreateActiveTakePic_QsPermission_0();
        }
    }
}
