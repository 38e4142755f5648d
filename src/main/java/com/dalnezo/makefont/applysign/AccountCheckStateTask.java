/*
 * Wraps one deferred call for the pool: the activity and CommonResponse captured at construction
 * are passed to AccountInfoEditActivity.checkStateFinished_QsThread_2 when safeRun executes.
 */
package com.dalnezo.makefont.applysign;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class AccountCheckStateTask extends SafeRunnable {

    private AccountInfoEditActivity activity;
    private CommonResponse response;


    public AccountCheckStateTask(AccountInfoEditActivity activity, CommonResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    protected void safeRun() {
        activity.checkStateFinished_QsThread_2(response);
    }
}
