package com.dalnezo.makefont.authorize;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Calls uploadSuccess on the held activity when run, passing no arguments.
 */
public class UploadSuccessRunnable extends SafeRunnable {
    private AuthorizationAskActivity activity;

    public UploadSuccessRunnable(AuthorizationAskActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.uploadSuccess();
    }
}
