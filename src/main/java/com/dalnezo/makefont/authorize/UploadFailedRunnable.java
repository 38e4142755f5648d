package com.dalnezo.makefont.authorize;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Holds the result flag and message, then passes both to uploadFailed when run.
 */
public class UploadFailedRunnable extends SafeRunnable {
    private AuthorizationAskActivity activity;
    private boolean success;
    private String message;

    public UploadFailedRunnable(AuthorizationAskActivity activity, boolean success, String message) {
        this.activity = activity;
        this.success = success;
        this.message = message;
    }

    @Override
    protected void safeRun() {
        activity.uploadFailed(success, message);
    }
}
