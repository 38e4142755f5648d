/*
 * Holds a list position and a FontItem, and when run hands both to the activity's
 * onCreateFinished_QsThread_1. The int is copied when the task is built, while the FontItem is
 * shared by reference.
 */
package com.dalnezo.makefont.createrttf;

import com.dalnezo.makefont.javaBean.FontItem;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class CreateFinishedTask extends SafeRunnable {
    private ActivityCreateFont activity;
    private int                position;
    private FontItem           fontItem;

    public CreateFinishedTask(ActivityCreateFont activity, int position, FontItem fontItem) {
        this.activity = activity;
        this.position = position;
        this.fontItem = fontItem;
    }

    @Override
    protected void safeRun() {

        activity.onCreateFinished_QsThread_1(position, fontItem);
    }
}
