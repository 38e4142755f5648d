/*
 * Holds an OcrPreviewActivity so that, when run, it calls checkDeleteSelectState_QsThread_8 on it
 * with no arguments.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class CheckDeleteSelectRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;

    public CheckDeleteSelectRunnable(OcrPreviewActivity ocrPreviewActivity) {
        activity = ocrPreviewActivity;
    }

    @Override
    protected void safeRun() {
        activity.checkDeleteSelectState_QsThread_8();
    }
}
