/*
 * Wraps ActivityMainNew.refreshMsgUnreadCount_QsThread_0 in a SafeRunnable, passing along the
 * unreadOnly flag fixed when the task is built.
 */
package com.dalnezo.makefont.main;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * 刷新未读消息数的任务
 */
public class MainNewUnreadCountTask extends SafeRunnable {
    private ActivityMainNew activity;
    private boolean unreadOnly;

    public MainNewUnreadCountTask(ActivityMainNew activity, boolean unreadOnly) {
        this.activity = activity;
        this.unreadOnly = unreadOnly;
    }

    @Override
    protected void safeRun() {
        activity.refreshMsgUnreadCount_QsThread_0(unreadOnly);
    }
}
