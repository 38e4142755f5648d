/*
 * When run, calls PicPreviewActivity.beforeOcr_QsThread_0. PicPreviewActivity.beforeOcr queues it
 * with runOnHttpThread, so the times check happens there.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class BeforeOcrRunnable extends SafeRunnable {

    private PicPreviewActivity activity;

    public BeforeOcrRunnable(PicPreviewActivity picPreviewActivity) {
        activity = picPreviewActivity;
    }

    @Override
    protected void safeRun() {
        activity.beforeOcr_QsThread_0();
    }
}
