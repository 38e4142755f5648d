/*
 * Holds an OcrPreviewActivity so that, when run, it calls startCameraTakeDo_QsThread_9 on it with
 * no arguments.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class StartCameraTakeRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;

    public StartCameraTakeRunnable(OcrPreviewActivity ocrPreviewActivity) {
        activity = ocrPreviewActivity;
    }

    @Override
    protected void safeRun() {
        activity.startCameraTakeDo_QsThread_9();
    }
}
