/*
 * Packages a picture save as a SafeRunnable; when run, it hands the stored picture type and Uri to
 * AccountInfoEditActivity.savePic_QsThread_7.
 */
package com.dalnezo.makefont.applysign;

import android.net.Uri;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class SavePicTask extends SafeRunnable {
    private AccountInfoEditActivity activity;
    private int picType;
    private Uri uri;

    public SavePicTask(AccountInfoEditActivity act, int type, Uri uri) {
        this.activity = act;
        this.picType = type;
        this.uri = uri;
    }

    @Override
    protected void safeRun() {
        activity.savePic_QsThread_7(picType, uri);
    }
}
