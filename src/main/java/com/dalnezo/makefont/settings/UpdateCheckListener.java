/*
 * Receives the update-check result from SettingsLogic and moves its handling onto the settings
 * screen's UI thread by posting an UpdateCheckRunnable there.
 */
package com.dalnezo.makefont.settings;

import com.dalnezo.makefont.commbean.CheckUpdateResponse;

class UpdateCheckListener extends SettingsCallback {
    final ActivitySettings settings;

    UpdateCheckListener(ActivitySettings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckUpdateResult(boolean bSuccess, final CheckUpdateResponse rsp) {
        super.onCheckUpdateResult(bSuccess, rsp);
        settings.runOnUiThread(new UpdateCheckRunnable(this, bSuccess, rsp));
    }
}
