package com.dalnezo.makefont.applysign;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * When run, asks the given activity to refresh the ID back picture.
 */
public class IdBackPicRefreshTask extends SafeRunnable {
    private AccountInfoEditActivity activity;


    public IdBackPicRefreshTask(AccountInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.refreshIdBackPic_QsThread_6();
    }
}
