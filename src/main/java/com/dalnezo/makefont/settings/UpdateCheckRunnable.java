/*
 * Runs on the UI thread and turns an update-check result into one of three dialogs. A failed check
 * shows a connection notice; an up-to-date result shows a notice whose OK button removes an old
 * APK through DeleteApkListener. Otherwise a release-notes dialog hands the APK paths and a
 * prepared UpdateService intent to UpdateConfirmListener. In every case the settings screen's
 * waiting dialog is closed first.
 */
package com.dalnezo.makefont.settings;

import android.content.Intent;
import android.text.TextUtils;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.CheckUpdateResponse;
import com.dalnezo.makefont.commservice.UpdateService;
import com.dalnezo.makefont.commview.dialog.CommonDialog;

import java.io.File;

class UpdateCheckRunnable implements Runnable {
    final boolean success;
    final CheckUpdateResponse checkResponse;
    final UpdateCheckListener listener;

    UpdateCheckRunnable(UpdateCheckListener listener, boolean success, CheckUpdateResponse rsp) {
        this.listener = listener;
        this.success = success;
        this.checkResponse = rsp;
    }

    @Override
    public void run() {
        listener.settings.closeWaitingDialog();
        if (!success) {
            CommonDialog dialog = new CommonDialog();
            dialog.setTitle(R.string.tip_dlg_title).setMessage(R.string.str_settingsOthersActivity_connect_fail)
                    .setPositiveButton(1, "好的")
                    .setCancelAble(false);
            dialog.show(listener.settings);
            return;
        }
        // A null response or a blank download URL is treated as already up to date.
        if (checkResponse == null || TextUtils.isEmpty(checkResponse.url)) {
            CommonDialog dialog = new CommonDialog();
            dialog.setTitle(R.string.tip_dlg_title).setMessage(R.string.str_settingsOthersActivity_is_newest)
                    .setPositiveButton(1, "好的")
                    .setOnClickListener(new DeleteApkListener(this))
                    .setCancelAble(false);
            dialog.show(listener.settings);
            return;
        }
        // Records a tip count of 3 for the offered target version in PersonalFontConfig.
        PersonalFontConfig.getInstance().setUpdateTipNum(checkResponse.getTargetVersion(), 3);
        File cacheDir = new File(AppConfig.getCacheDir());
        // Both names come from mresver: with version 2.0 they are app_name_2.0.apk and
        // app_name_2.0.apk.tm in the AppConfig cache folder. UpdateConfirmListener checks which of
        // them exists to choose between installing, going home and downloading.
        File apkfile = new File(cacheDir.getPath(), listener.settings.getResources().getString(R.string.app_name) + "_" + checkResponse.mresver + ".apk");
        File tmFile = new File(cacheDir.getPath(), listener.settings.getResources().getString(R.string.app_name) + "_" + checkResponse.mresver + ".apk.tm");
        // The intent is only prepared here; UpdateConfirmListener adds the isUpdate extra and
        // starts the service.
        final Intent intent = new Intent(listener.settings, UpdateService.class);
        intent.putExtra("titleId", R.string.app_name);
        intent.putExtra("urldownload", checkResponse.url);
        intent.putExtra("verStr", checkResponse.mresver);
        MainApplication.debugEnabled = true;
        String name = checkResponse.attinfo;
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("新版本的自白").setMessage(name)
                .setPositiveButton(1, "立即更新")
                .setOnClickListener(new UpdateConfirmListener(this, tmFile, apkfile, intent))
                .setCancelAble(false);
        dialog.setCloseIconVisibility(true);
        dialog.show(listener.settings);
    }
}
