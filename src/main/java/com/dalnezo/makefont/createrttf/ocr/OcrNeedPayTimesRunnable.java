/*
 * When the pool runs it, calls OcrPreviewActivity.needPayTimes_QsThread_4 with the overFree flag
 * captured at construction. The flag is fixed when the object is built, not read at run time.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class OcrNeedPayTimesRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;
    private boolean paidOver;

    public OcrNeedPayTimesRunnable(OcrPreviewActivity ocrPreviewActivity, boolean overFree) {
        activity = ocrPreviewActivity;
        paidOver = overFree;
    }

    @Override
    protected void safeRun() {
        activity.needPayTimes_QsThread_4(paidOver);
    }
}
