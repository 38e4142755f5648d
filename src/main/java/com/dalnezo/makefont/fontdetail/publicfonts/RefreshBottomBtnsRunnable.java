/*
 * Wraps the activity's refreshBottomBtns_QsThread_1 call in a SafeRunnable so refreshing the
 * bottom buttons can be posted as a task.
 */
package com.dalnezo.makefont.fontdetail.publicfonts;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/** 刷新底部按钮 */
public class RefreshBottomBtnsRunnable extends SafeRunnable {
    private FontDetailPublicActivity activity;

    public RefreshBottomBtnsRunnable(FontDetailPublicActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.refreshBottomBtns_QsThread_1();
    }
}
