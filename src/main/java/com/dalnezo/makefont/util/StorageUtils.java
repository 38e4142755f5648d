/*
 * Checks free space at the app's storage root and warns the user when it is too low.
 * getAvailableStorage reports the free bytes, and checkStorageOrWarn compares them with a fixed
 * limit and shows a dialog or a toast.
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.os.StatFs;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;

public class StorageUtils {
    /**
     * Multiplies available blocks by block size in long arithmetic, so 5000 blocks of 4096 bytes
     * give 20,480,000. Returns 0 when StatFs fails, for example on a missing path.
     */
    public static long getAvailableStorage(String path) {
        long blockSize = 0;
        long size = 0;
        try {
            StatFs sf = new StatFs(path);
            blockSize = sf.getBlockSize();
            size = sf.getAvailableBlocks() * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private static String getSdcardRootPath() {
        return AppConfig.getSdcardRootPath();
    }

    /**
     * Returns true when storage is insufficient and a warning has been shown. A null root, or
     * 15,728,640 bytes (15 × 1024 × 1024) or less, counts as insufficient.
     */
    public static boolean checkStorageOrWarn(Context context, final boolean finishAll) {
        boolean pass = false;
        String root = getSdcardRootPath();
        if (! (root == null || getAvailableStorage(root) <= 15728640)) {
            pass = true;
        }
        if (!pass) {
            CommonDialog dlg = new CommonDialog();
            dlg.setTitle(R.string.tip_dlg_title).setMessage(R.string.alert_external_storage_unavaliable).setPositiveButton(1, R.string.str_ok).setOnClickListener(new BaseDialog.ClickListener() {
                @Override
                public void onClick(int which) {
                    if (which == 1 && finishAll) {
                        ActivityStack.finishAll();
                    }
                }
            }).setCancelAble(false);
            // Only a FragmentActivity can host the dialog. Any other context gets the same message
            // as a toast, so finishAll has no effect in that case.
            if (context instanceof FragmentActivity) {
                dlg.show((FragmentActivity) context);
            } else {
                ToastUtils.showResId(R.string.alert_external_storage_unavaliable);
            }
        }
        return !pass;
    }
}
