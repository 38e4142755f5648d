/*
 * Holds an OcrFilterActivity so that, when run, it calls checkCount_QsThread_2 on it with no
 * arguments.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class CheckCountRunnable extends SafeRunnable {

    private OcrFilterActivity activity;

    public CheckCountRunnable(OcrFilterActivity ocrFilterActivity) {
        activity = ocrFilterActivity;
    }

    @Override
    protected void safeRun() {
        activity.checkCount_QsThread_2();
    }
}
