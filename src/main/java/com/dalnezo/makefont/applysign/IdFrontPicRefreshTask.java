package com.dalnezo.makefont.applysign;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * When run, asks the given activity to refresh the ID front picture.
 */
public class IdFrontPicRefreshTask extends SafeRunnable {
    private AccountInfoEditActivity activity;


    public IdFrontPicRefreshTask(AccountInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.refreshIdFrontPic_QsThread_5();
    }
}
