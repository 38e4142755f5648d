/*
 * Carries a character list to OcrPreviewActivity.deleteChars_QsThread_5 when run. The list is kept
 * by reference, so changes made to it before the run are seen.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;

public class DeleteCharsRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;
    private ArrayList chars;

    public DeleteCharsRunnable(OcrPreviewActivity ocrPreviewActivity, ArrayList charList) {
        activity = ocrPreviewActivity;
        chars = charList;
    }

    @Override
    protected void safeRun() {
        activity.deleteChars_QsThread_5(chars);
    }
}
