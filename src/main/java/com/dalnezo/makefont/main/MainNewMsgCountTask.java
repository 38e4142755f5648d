/*
 * Wraps a call to ActivityMainNew.setMsgCountRecord_QsThread_2 in a SafeRunnable, so a thread pool
 * can run it later with the MessageNewCount given at construction.
 */
package com.dalnezo.makefont.main;

import com.dalnezo.makefont.commbean.MessageNewCount;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * 记录消息数的任务
 */
public class MainNewMsgCountTask extends SafeRunnable {
    private ActivityMainNew activity;
    /**
     * Fixed when the task is built; the count recorded is the one passed in, not whatever is
     * current when the task runs.
     */
    private MessageNewCount msgCount;

    public MainNewMsgCountTask(ActivityMainNew activity, MessageNewCount msgCount) {
        this.activity = activity;
        this.msgCount = msgCount;
    }

    @Override
    protected void safeRun() {
        activity.setMsgCountRecord_QsThread_2(msgCount);
    }
}
