/*
 * Holds an OcrPreviewActivity so that, when run, it calls that activity's
 * beforeDoTakePic_QsThread_3 through the SafeRunnable hook.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class BeforeDoTakePicRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;

    public BeforeDoTakePicRunnable(OcrPreviewActivity ocrPreviewActivity) {
        activity = ocrPreviewActivity;
    }

    @Override
    protected void safeRun() {
        activity.beforeDoTakePic_QsThread_3();
    }
}
