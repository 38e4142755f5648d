/*
 * Handles the buttons of the dialog that warns about updating over mobile data; it reads the
 * activity, response and file paths from the UpdateDialogListener that created it. Button 1
 * downloads in the foreground anyway, showing the progress dialog. Button 2 postpones: it may send
 * the user home, then starts a background UpdateService download only on Wi-Fi when none is
 * running and no finished APK exists.
 */
package com.dalnezo.makefont.settings;

import android.content.Intent;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commservice.UpdateService;
import com.dalnezo.makefont.util.NetworkState;

class MobileDataDialogListener implements BaseDialog.ClickListener {

    final UpdateDialogListener dialogListener;

    public MobileDataDialogListener(UpdateDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(int which) {
        if (which == 1) {
            dialogListener.activity.showDownProgresDialog();
            dialogListener.activity.downloadFile(dialogListener.response.url, dialogListener.rootDir.getPath(), dialogListener.tempFile, dialogListener.activity.updateFile);
        } else if (which == 2) {
            if (dialogListener.exitToHome) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                dialogListener.activity.startActivity(home);
            }
            // A temp file together with a running UpdateService is taken as a download already in
            // progress, so nothing more is started.
            if (dialogListener.tempFile.exists()) {
                if (ActivitySettingsAbout.isServiceRunning(dialogListener.activity, "com.dalnezo.makefont.commservice.UpdateService")) {
                    return;
                }
            }
            // A finished APK is already on disk, so there is nothing to fetch.
            if (dialogListener.activity.updateFile.exists()) {
                return;
            }
            // The background download starts only on Wi-Fi, so postponing on mobile data downloads
            // nothing now.
            if (NetworkState.isWifiConnectingOrConnected(dialogListener.activity)) {
                Intent serviceIntent = new Intent(dialogListener.activity, UpdateService.class);
                serviceIntent.putExtra("titleId", R.string.app_name);
                serviceIntent.putExtra("urldownload", dialogListener.response.url);
                serviceIntent.putExtra("verStr", dialogListener.response.mresver);
                serviceIntent.putExtra("isUpdate", false);
                dialogListener.activity.startService(serviceIntent);
            }
        }
    }
}
