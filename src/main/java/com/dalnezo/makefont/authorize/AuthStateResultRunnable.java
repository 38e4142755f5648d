package com.dalnezo.makefont.authorize;

import com.dalnezo.makefont.javaBean.AuthorizationStatus;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Holds the AuthorizationStatus given at construction and passes it to
 * onAuthStateResult when run.
 */
public class AuthStateResultRunnable extends SafeRunnable {
    private AuthorizationAskActivity activity;
    private AuthorizationStatus authStatus;

    public AuthStateResultRunnable(AuthorizationAskActivity activity, AuthorizationStatus authStatus) {
        this.activity = activity;
        this.authStatus = authStatus;
    }

    @Override
    protected void safeRun() {
        activity.onAuthStateResult(authStatus);
    }
}
