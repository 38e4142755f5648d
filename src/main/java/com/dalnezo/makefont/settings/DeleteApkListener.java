/*
 * Click handler for the is-newest dialog; on button id 1 it deletes an APK from the shared-storage
 * root whose name is built from the app name and the current version name.
 */
package com.dalnezo.makefont.settings;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;

import java.io.File;

class DeleteApkListener implements BaseDialog.ClickListener {
    private final UpdateCheckRunnable runnable;

    DeleteApkListener(UpdateCheckRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(int id) {
        if (id == 1) {
            // The version is split on a literal dot (escaped because split takes a regex), so
            // "1.2.3" becomes the suffix "_1_2_3" and the file name becomes app_name_1_2_3.apk.
            String[] versionParts = MainApplication.getInstance2().getVersionName().split("\\.");
            StringBuffer versionSuffix = new StringBuffer();
            for (String string : versionParts) {
                versionSuffix.append("_");
                versionSuffix.append(string);
            }
            File sdcardDir = new File(AppConfig.getSdcardRootPath(), "");
            File apkfile = new File(sdcardDir.getPath(), runnable.listener.settings.getResources().getString(R.string.app_name) + versionSuffix + ".apk");
            if (apkfile.exists()) {
                apkfile.delete();
            }
        }
    }
}
