/*
 * Stores a character code, its original picture and the new picture path when built, then passes
 * all three, unchanged and in that order, to updateCharPic_QsThread_10 on the activity when the
 * task runs.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Hands an edited character picture to updateCharPic_QsThread_10 on OcrPreviewActivity.
 */
public class UpdateCharPicRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;
    private String code;
    private String originPic;
    private String newPicPath;

    public UpdateCharPicRunnable(OcrPreviewActivity activity, String code, String originPic, String newPicPath) {
        this.activity = activity;
        this.code = code;
        this.originPic = originPic;
        this.newPicPath = newPicPath;
    }

    @Override
    protected void safeRun() {
        // This adds no checks of its own, so a null activity fails here with NullPointerException.
        activity.updateCharPic_QsThread_10(code, originPic, newPicPath);
    }
}
