package com.dalnezo.makefont.authorize;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Calls onAuthStateResultFailed on the held activity when run, passing no arguments.
 */
public class AuthStateFailedRunnable extends SafeRunnable {
    private AuthorizationAskActivity activity;

    public AuthStateFailedRunnable(AuthorizationAskActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.onAuthStateResultFailed();
    }
}
