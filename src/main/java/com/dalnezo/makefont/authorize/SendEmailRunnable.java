package com.dalnezo.makefont.authorize;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Calls sendEmail on the held activity when run, passing no arguments.
 */
public class SendEmailRunnable extends SafeRunnable {
    private AuthorizationShowActivity activity;

    public SendEmailRunnable(AuthorizationShowActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.sendEmail();
    }
}
