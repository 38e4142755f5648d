/*
 * Carries a position to the activity's onDataLoaded_QsThread_0, packaged as a SafeRunnable so it
 * can run on a pool thread; that call executes on whichever thread runs the task.
 */
package com.dalnezo.makefont.createrttf.write;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * 数据加载任务
 */
public class DataLoadRunnable extends SafeRunnable {
    private WritingPreviewActivity activity;
    private int                     position;

    public DataLoadRunnable(WritingPreviewActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    protected void safeRun() {
        activity.onDataLoaded_QsThread_0(position);
    }
}
