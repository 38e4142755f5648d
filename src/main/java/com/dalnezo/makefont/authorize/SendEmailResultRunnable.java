package com.dalnezo.makefont.authorize;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Holds the result flag and message, then passes both to onSendEmail when run.
 */
public class SendEmailResultRunnable extends SafeRunnable {
    private AuthorizationShowActivity activity;
    private boolean success;
    private String message;

    public SendEmailResultRunnable(AuthorizationShowActivity activity, boolean success, String message) {
        this.activity = activity;
        this.success = success;
        this.message = message;
    }

    @Override
    protected void safeRun() {
        activity.onSendEmail(success, message);
    }
}
