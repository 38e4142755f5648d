package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Passes the refresh flag unchanged to showList_QsThread_1 on OcrFilterActivity.
 */
public class ShowListRunnable extends SafeRunnable {

    private OcrFilterActivity activity;
    private boolean refresh;

    public ShowListRunnable(OcrFilterActivity ocrFilterActivity, boolean refreshList) {
        activity = ocrFilterActivity;
        refresh = refreshList;
    }

    @Override
    protected void safeRun() {
        activity.showList_QsThread_1(refresh);
    }
}
