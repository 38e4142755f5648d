/*
 * Keeps an OcrPreviewActivity and two flags so the readData step can be queued and run later. The
 * flags are fixed at construction, not read when the runnable executes.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Passes both flags unchanged to readData_QsThread_0 on OcrPreviewActivity.
 */
public class ReadDataRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;
    private boolean reload;
    private boolean scrollTop;

    public ReadDataRunnable(OcrPreviewActivity ocrPreviewActivity, boolean reloadData, boolean scrollTop) {
        activity = ocrPreviewActivity;
        reload = reloadData;
        this.scrollTop = scrollTop;
    }

    @Override
    protected void safeRun() {
        activity.readData_QsThread_0(reload, scrollTop);
    }
}
