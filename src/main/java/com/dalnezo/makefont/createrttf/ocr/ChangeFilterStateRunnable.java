/*
 * Holds an OcrPreviewActivity so that, when run, it calls changeFilterState_QsThread_7 on it with
 * no arguments.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class ChangeFilterStateRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;

    public ChangeFilterStateRunnable(OcrPreviewActivity ocrPreviewActivity) {
        activity = ocrPreviewActivity;
    }

    @Override
    protected void safeRun() {
        activity.changeFilterState_QsThread_7();
    }
}
