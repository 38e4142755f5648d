/*
 * Wraps an activity and template info as a SafeRunnable so QsThreadPollHelper can run the title
 * update later.
 */
package com.dalnezo.makefont.letter;

import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public  class UpdateViewRunnable extends SafeRunnable {
    private LetterPaperWrittenActivity activity;
    private ModelLetterPaperInfo info;
    public UpdateViewRunnable(LetterPaperWrittenActivity activity, ModelLetterPaperInfo info) {
        this.activity = activity;
        this.info = info;
    }
    @Override
    protected void safeRun() {
        activity.updateView_QsThread_0(info);
    }
}
