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
            String[] v = MainApplication.getInstance2().getVersionName().split("\\.");
            StringBuffer v1 = new StringBuffer();
            for (String string : v) {
                v1.append("_");
                v1.append(string);
            }
            File sdcardDir = new File(AppConfig.getSdcardRootPath(), "");
            File apkfile = new File(sdcardDir.getPath(), runnable.listener.settings.getResources().getString(R.string.app_name) + v1 + ".apk");
            if (apkfile.exists()) {
                apkfile.delete();
            }
        }
    }
}
