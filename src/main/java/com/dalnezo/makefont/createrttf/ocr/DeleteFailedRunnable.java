/*
 * Delivers an error message to OcrPreviewActivity.onDeleteFailed_QsThread_6 when run. The message
 * is stored at construction and passed on unchanged, including null.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class DeleteFailedRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;
    private String errorMessage;

    public DeleteFailedRunnable(OcrPreviewActivity ocrPreviewActivity, String message) {
        activity = ocrPreviewActivity;
        errorMessage = message;
    }

    @Override
    protected void safeRun() {
        activity.onDeleteFailed_QsThread_6(errorMessage);
    }
}
