package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Passes the reload flag unchanged to readData_QsThread_0 on OcrFilterActivity.
 */
public class ReadDataRunnable extends SafeRunnable {

    private OcrFilterActivity activity;
    private boolean reload;

    public ReadDataRunnable(OcrFilterActivity ocrFilterActivity, boolean reloadData) {
        activity = ocrFilterActivity;
        reload = reloadData;
    }

    @Override
    protected void safeRun() {
        activity.readData_QsThread_0(reload);
    }
}
