/*
 * Shows a non-cancelable confirmation dialog before a permission-dependent action and reports the
 * outcome through PermissionCallback.
 */
package com.dalnezo.makefont.util;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

public class PermissionDialogHelper {

    /**
     * 申请权限提示
     */
    public static void requestPermission(FragmentActivity manager, String title, String message, final PermissionCallback callback, String... permissions) {
        try {
            // If the permission is already granted, the callback fires at once with true and no
            // dialog is shown.
            if (PermissionHelper.isPermissionGranted(permissions)) {
                callback.onResult(true);
                return;
            }
            new CommonDialog().setTitle(title).setMessage(message)
                    .setPositiveButton(1, "好的").setNegativeButton(2, "取消")
                    .setOnClickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Button 1 is the positive button and reports true; button 2 reports
                            // nothing, so the callback never receives false.
                            if (which == 1) {
                                callback.onResult(true);
                            }
                        }
                    })
                    .setCancelAble(false).show(manager);
        } catch (Exception e) {
            // Any exception, for example while building or showing the dialog, also reports true.
            callback.onResult(true);
        }
    }

    public interface PermissionCallback {
        void onResult(boolean isGranted);
    }

}
