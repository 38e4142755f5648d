/*
 * Wraps a call to the activity's onBack_QsThread_2 in a SafeRunnable so the back step can be
 * posted as a task.
 */
package com.dalnezo.makefont.fontdetail.publicfonts;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/** 执行返回操作 */
public class OnBackRunnable extends SafeRunnable {
    private FontDetailPublicActivity activity;

    public OnBackRunnable(FontDetailPublicActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.onBack_QsThread_2();
    }
}
