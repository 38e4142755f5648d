/*
 * Handles the release-notes dialog buttons by checking whether the partial or the complete APK
 * file exists and whether UpdateService is running.
 */
package com.dalnezo.makefont.settings;

import android.content.Intent;

import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.util.FileUtils;

import java.io.File;

class UpdateConfirmListener implements BaseDialog.ClickListener {
    final UpdateCheckRunnable runnable;
    final File tmFile;
    final File apkfile;
    final Intent intent;

    UpdateConfirmListener(UpdateCheckRunnable runnable, File tmFile, File apkfile, Intent intent) {
        this.runnable = runnable;
        this.tmFile = tmFile;
        this.apkfile = apkfile;
        this.intent = intent;
    }

    @Override
    public void onClick(int id) {
        if (id == 1) {
            // Button 1: with a .tm file present and the service running, the app just goes home;
            // with the complete APK present, it installs that APK; otherwise it goes home and
            // starts UpdateService with isUpdate true.
            if (tmFile.exists()&& ActivitySettings.isServiceRunning(runnable.listener.settings, "com.dalnezo.makefont.commservice.UpdateService")) {
                runnable.listener.settings.hideAPPAndDismiss();
            } else if(apkfile.exists()){
                FileUtils.installApk(runnable.listener.settings, apkfile);
            }else {
                runnable.listener.settings.hideAPPAndDismiss();
                intent.putExtra("isUpdate", true);
                runnable.listener.settings.startService(intent);
            }
        }else if (id == -1) {
            // Id -1 always calls dismissDiaglogUpdate, which leaves the app only for a mandatory
            // update, and starts UpdateService with isUpdate false only when neither file check
            // matches; the shared intent's isUpdate extra is overwritten on each such click.
            if (tmFile.exists()&& ActivitySettings.isServiceRunning(runnable.listener.settings, "com.dalnezo.makefont.commservice.UpdateService")) {
                runnable.listener.settings.dismissDiaglogUpdate(runnable.checkResponse);
            } else if(apkfile.exists()){
                runnable.listener.settings.dismissDiaglogUpdate(runnable.checkResponse);
            }else {
                runnable.listener.settings.dismissDiaglogUpdate(runnable.checkResponse);
                intent.putExtra("isUpdate", false);
                runnable.listener.settings.startService(intent);
            }
        }
    }
}
