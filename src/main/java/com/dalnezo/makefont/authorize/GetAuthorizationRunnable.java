/*
 * Defers a call to AuthorizationAskActivity.getAuthorization. The id given at construction is
 * stored and passed on unchanged when the SafeRunnable base runs safeRun.
 */
package com.dalnezo.makefont.authorize;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Holds the authorization id and passes it to getAuthorization when run.
 */
public class GetAuthorizationRunnable extends SafeRunnable {
    private AuthorizationAskActivity activity;
    private String authorizationId;

    public GetAuthorizationRunnable(AuthorizationAskActivity activity, String authorizationId) {
        this.activity = activity;
        this.authorizationId = authorizationId;
    }

    @Override
    protected void safeRun() {
        activity.getAuthorization(authorizationId);
    }
}
