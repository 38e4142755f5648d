/*
 * Copies three character counts and a first-time flag when built, then passes them unchanged to
 * updateWritenCounts_QsThread_2 on the activity when the task runs.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Hands the character counts to updateWritenCounts_QsThread_2 on OcrPreviewActivity.
 */
public class UpdateWrittenCountsRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;
    private int originCount;
    private int filterCount;
    private int correctCount;
    private boolean isFirstTime;

    public UpdateWrittenCountsRunnable(OcrPreviewActivity activity, int originCount, int filterCount, int correctCount, boolean isFirstTime) {
        this.activity = activity;
        this.originCount = originCount;
        this.filterCount = filterCount;
        this.correctCount = correctCount;
        this.isFirstTime = isFirstTime;
    }

    @Override
    protected void safeRun() {
        // The three counts share the int type, so arguments in the wrong order would still
        // compile. They must stay in the order origin, filter, correct, as the activity method
        // takes them.
        activity.updateWritenCounts_QsThread_2(originCount, filterCount, correctCount, isFirstTime);
    }
}
