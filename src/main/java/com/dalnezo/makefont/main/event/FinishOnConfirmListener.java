/*
 * Confirm handler of the card-complete dialog: it passes the card directory to
 * FileUtils.handleDir, then finishes the activity with the FINISH_MAKE_CARD result for the caller.
 */
package com.dalnezo.makefont.main.event;

import com.dalnezo.makefont.main.event.view.CardCompleteDialog;
import com.dalnezo.makefont.util.FileUtils;

class FinishOnConfirmListener implements CardCompleteDialog.RightClickListener {

    final ShowCardCompleteRunnable runnable;

    FinishOnConfirmListener(ShowCardCompleteRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onRightClick() {
        FileUtils.handleDir(runnable.file);
        runnable.thread.activity.setResult(ActivityBannerCard.FINISH_MAKE_CARD);
        runnable.thread.activity.finish();
    }
}
