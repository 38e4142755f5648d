/*
 * Defers one call to AccountInfoEditActivity.submitInfo_QsThread_1, run when the pool executes
 * safeRun.
 */
package com.dalnezo.makefont.applysign;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class AccountSubmitTask extends SafeRunnable {

    private AccountInfoEditActivity activity;

    public AccountSubmitTask(AccountInfoEditActivity activity) {

        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.submitInfo_QsThread_1();
    }
}
