/*
 * Hands a CommonResponse and an email address, both captured at construction, to
 * ActivityEditInfoChangeEmail: when safeRun is invoked, it passes them unchanged to the activity's
 * onRestResult_QsThread_0.
 */
package com.dalnezo.makefont.personal;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class ChangeEmailResultRunnable extends SafeRunnable {
    private ActivityEditInfoChangeEmail activity;
    private CommonResponse response;
    private String email;

    public ChangeEmailResultRunnable(ActivityEditInfoChangeEmail activity, CommonResponse response, String email) {
        this.activity = activity;
        this.response = response;
        this.email = email;
    }

    @Override
    protected void safeRun() {
        activity.onRestResult_QsThread_0(response, email);
    }
}
