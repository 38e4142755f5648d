/*
 * Queued by PicPreviewActivity.needPayTimes. It runs needPayTimes_QsThread_1 with the flag saying
 * whether the free quota is already used up, and that flag picks the dialog wording.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class NeedPayTimesRunnable extends SafeRunnable {

    private PicPreviewActivity activity;
    private boolean paidOver;

    public NeedPayTimesRunnable(PicPreviewActivity picPreviewActivity, boolean overFree) {
        activity = picPreviewActivity;
        paidOver = overFree;
    }

    @Override
    protected void safeRun() {
        activity.needPayTimes_QsThread_1(paidOver);
    }
}
