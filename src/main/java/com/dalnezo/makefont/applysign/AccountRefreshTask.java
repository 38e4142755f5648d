/*
 * Defers one call to AccountInfoEditActivity.refresh_QsThread_4, forwarding the refreshing flag
 * captured at construction when safeRun executes.
 */
package com.dalnezo.makefont.applysign;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class AccountRefreshTask extends SafeRunnable {
    private AccountInfoEditActivity activity;
    private boolean refreshing;


    public AccountRefreshTask(AccountInfoEditActivity activity, boolean refreshing) {
        this.activity = activity;
        this.refreshing = refreshing;
    }

    @Override
    protected void safeRun() {
        activity.refresh_QsThread_4(refreshing);
    }
}
