package com.dalnezo.makefont.authorize;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Holds the submit flag and calls AuthorizationAskActivity.submit with it when run.
 */
public class SubmitAuthorizationRunnable extends SafeRunnable {
    private AuthorizationAskActivity activity;
    private boolean submit;

    public SubmitAuthorizationRunnable(AuthorizationAskActivity activity, boolean submit) {
        this.activity = activity;
        this.submit = submit;
    }

    @Override
    protected void safeRun() {
        activity.submit(submit);
    }
}
