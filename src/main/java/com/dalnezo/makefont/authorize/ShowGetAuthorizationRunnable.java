package com.dalnezo.makefont.authorize;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Calls getAuthorization on the held AuthorizationShowActivity when run, passing no
 * arguments.
 */
public class ShowGetAuthorizationRunnable extends SafeRunnable {
    private AuthorizationShowActivity activity;

    public ShowGetAuthorizationRunnable(AuthorizationShowActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.getAuthorization();
    }
}
