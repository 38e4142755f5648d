/*
 * Holds the imported typeface path and a flag for whether to show a success dialog, and passes
 * both to onTTFImported_QsThread_1 on the activity when the task runs.
 */
package com.dalnezo.makefont.createrttf.write;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * 字库导入完成任务
 */
public class WritingPreviewTtfImportedRunnable extends SafeRunnable {
    private WritingPreviewActivity activity;
    private String                 typefacePath;
    private boolean                needShowSuccessDialog;

    public WritingPreviewTtfImportedRunnable(WritingPreviewActivity activity, String typefacePath, boolean needShowSuccessDialog) {
        this.activity = activity;
        this.typefacePath = typefacePath;
        this.needShowSuccessDialog = needShowSuccessDialog;
    }

    @Override
    protected void safeRun() {
        // The activity method gets the path and the flag just as they were captured in the
        // constructor.
        activity.onTTFImported_QsThread_1(typefacePath, needShowSuccessDialog);
    }
}
