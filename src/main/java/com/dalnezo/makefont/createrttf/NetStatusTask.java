/*
 * Holds a netRunning flag and, when run, passes it to the activity's
 * setViewStatusWhileNet_QsThread_5. The boolean is copied at construction, so it keeps the value
 * the task was built with.
 */
package com.dalnezo.makefont.createrttf;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class NetStatusTask extends SafeRunnable {
    private ActivityCreateFont activity;
    private boolean            netRunning;

    public NetStatusTask(ActivityCreateFont activity, boolean netRunning) {
        this.activity = activity;
        this.netRunning = netRunning;
    }

    @Override
    protected void safeRun() {

        activity.setViewStatusWhileNet_QsThread_5(netRunning);
    }
}
