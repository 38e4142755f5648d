package com.dalnezo.makefont.createrttf;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Keeps the create mode and description until the HTTP pool runs it, then lets the activity send
 * the create request.
 */
public class CreateFontRequestTask extends SafeRunnable {
    private ActivityCreateFont activity;
    private int                mode;
    private String             desc;

    public CreateFontRequestTask(ActivityCreateFont activity, int mode, String desc) {
        this.activity = activity;
        this.mode = mode;
        this.desc = desc;
    }

    @Override
    protected void safeRun() {

        activity.createFont_QsThread_0(mode, desc);
    }
}
