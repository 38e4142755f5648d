/*
 * Carries the permission result back into LetterPaperWrittenActivity, resuming its initialisation
 * with the bundle captured when the request was made.
 */
package com.dalnezo.makefont.letter;

import android.os.Bundle;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

public  class PermissionResultListener implements PermissionCallbackListener {
    private LetterPaperWrittenActivity activity;
    private Bundle bundle;
    public PermissionResultListener(LetterPaperWrittenActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }
    @Override
    public void onPermissionCallback(boolean isGranted, boolean isShouldRequestAgain, String[] requestPermissions, int[] result) {
        // Runs whether or not the permission was granted; the activity checks the permission again
        // itself.
        activity.initData_QsPermission_0(bundle);
    }
}
