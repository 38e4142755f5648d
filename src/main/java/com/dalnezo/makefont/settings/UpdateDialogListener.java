/*
 * Handles the buttons of the update dialog built by ShowUpdateDlg. With button 1, an APK already
 * on disk is installed at once. Otherwise Wi-Fi starts a foreground download with a progress
 * dialog, mobile data asks again through MobileDataDialogListener, and no network either sends the
 * user home or shows a toast. With -1, the user may be sent home, then a background UpdateService
 * download starts on Wi-Fi unless one is already running or the APK exists. The package-private
 * fields are read by MobileDataDialogListener.
 */
package com.dalnezo.makefont.settings;

import android.content.Intent;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CheckUpdateResponse;
import com.dalnezo.makefont.commservice.UpdateService;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.NetworkState;

import java.io.File;

class UpdateDialogListener implements BaseDialog.ClickListener {

    /**
     * Fixed at construction and shared with MobileDataDialogListener, which downloads to the same
     * tempFile and activity.updateFile.
     */
    final ActivitySettingsAbout activity;
    final CheckUpdateResponse response;
    final File rootDir;
    final File tempFile;
    final boolean exitToHome;

    public UpdateDialogListener(ActivitySettingsAbout activity, CheckUpdateResponse response, File rootDir, File tempFile, boolean exitToHome) {
        this.activity = activity;
        this.response = response;
        this.rootDir = rootDir;
        this.tempFile = tempFile;
        this.exitToHome = exitToHome;
    }

    @Override
    public void onClick(int which) {
        if (which == 1) {
            // A file at the final path means an earlier download finished, so it is installed
            // without any network use.
            if (activity.updateFile.exists()) {
                FileUtils.installApk(activity, activity.updateFile);
            } else {
                if (NetworkState.isWifiConnectingOrConnected(activity)) {
                    activity.showDownProgresDialog();

                    activity.downloadFile(response.url, rootDir.getPath(), tempFile, activity.updateFile);

                } else if (NetworkState.isMobileDataConnected(activity)) {
                    CommonDialog secondDialog = new CommonDialog();
                    secondDialog.setTitle(R.string.tip_dlg_title)
                            .setMessage("您正在使用移动数据，建议在WiFi条件下更新")
                            .setPositiveButton(1, "立即更新")
                            .setNegativeButton(2, "稍后更新")
                            .setOnClickListener(new MobileDataDialogListener(this)).setCancelAble(false);
                    secondDialog.show(activity);
                } else if (exitToHome) {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.addCategory(Intent.CATEGORY_HOME);
                    activity.startActivity(home);
                } else {
                    ToastUtils.showResIdWithDuration(activity, R.string.network_bad, ToastUtils.defaultShortDuration);
                }
            }
        } else if (which == -1) {
            if (exitToHome) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(home);
            }
            // A temp file together with a running UpdateService counts as a download already in
            // progress, so no second service is started.
            if (tempFile.exists() && ActivitySettingsAbout.isServiceRunning(activity,
                    "com.dalnezo.makefont.commservice.UpdateService")) {

                if (exitToHome) {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.addCategory(Intent.CATEGORY_HOME);
                    activity.startActivity(home);
                }
            } else {
                // The service starts only when no finished APK exists and Wi-Fi is connected or
                // connecting; isUpdate is passed as false.
                if (!activity.updateFile.exists()) {
                    if (NetworkState.isWifiConnectingOrConnected(activity)) {

                        Intent serviceIntent = new Intent(activity, UpdateService.class);
                        serviceIntent.putExtra("titleId", R.string.app_name);
                        serviceIntent.putExtra("urldownload", response.url);
                        serviceIntent.putExtra("verStr", response.mresver);
                        serviceIntent.putExtra("isUpdate", false);
                        activity.startService(serviceIntent);
                    }
                }
            }
        }
    }
}
