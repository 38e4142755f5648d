/*
 * Wraps ActivityMainNew.refreshMsgRedDot_QsThread_1 in a SafeRunnable so that a thread pool can
 * run the red-dot refresh.
 */
package com.dalnezo.makefont.main;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * 刷新消息红点的任务
 */
public class MainNewRedDotTask extends SafeRunnable {
    private ActivityMainNew activity;

    public MainNewRedDotTask(ActivityMainNew activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.refreshMsgRedDot_QsThread_1();
    }
}
