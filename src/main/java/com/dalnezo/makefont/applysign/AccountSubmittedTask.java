/*
 * Defers one call to AccountInfoEditActivity.showSubmitted_QsThread_3, made when the pool executes
 * safeRun.
 */
package com.dalnezo.makefont.applysign;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class AccountSubmittedTask extends SafeRunnable {
    private AccountInfoEditActivity activity;


    public AccountSubmittedTask(AccountInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.showSubmitted_QsThread_3();
    }
}
