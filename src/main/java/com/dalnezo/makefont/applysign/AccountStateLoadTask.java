/*
 * Defers one call to AccountInfoEditActivity.getState_QsThread_0, run when the pool executes
 * safeRun.
 */
package com.dalnezo.makefont.applysign;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class AccountStateLoadTask extends SafeRunnable {

    private AccountInfoEditActivity activity;


    public AccountStateLoadTask(AccountInfoEditActivity activity) {
        this.activity = activity;

    }

    @Override
    protected void safeRun() {
        activity.getState_QsThread_0();
    }
}
