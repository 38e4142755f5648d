/*
 * Wraps a call to the activity's saveSearchHistory_QsThread_0 in a SafeRunnable, whose safeRun
 * makes that call when the runnable is run.
 */
package com.dalnezo.makefont.main.search;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class SearchHistorySaveRunnable extends SafeRunnable {

    private ActivitySearch activity;

    public SearchHistorySaveRunnable(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.saveSearchHistory_QsThread_0();
    }
}
