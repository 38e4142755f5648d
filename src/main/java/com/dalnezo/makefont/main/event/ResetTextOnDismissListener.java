/*
 * Cancel handler for the card-complete dialog: it undoes the default texts the generate button
 * filled in, passes the card directory to FileUtils.handleDir and dismisses the dialog, leaving
 * the user on the edit screen.
 */
package com.dalnezo.makefont.main.event;

import android.view.View;

import com.dalnezo.makefont.main.event.view.CardCompleteDialog;
import com.dalnezo.makefont.util.FileUtils;

class ResetTextOnDismissListener implements CardCompleteDialog.CancelListener {

    final ShowCardCompleteRunnable runnable;

    ResetTextOnDismissListener(ShowCardCompleteRunnable runnable) {
        this.runnable = runnable;
    }

    //取消时清除填入的默认文本
    @Override
    public void onCancel() {
        // Only exact matches are cleared, so typed text stays, but text identical to a default is
        // cleared too.
        if (runnable.thread.activity.calledET.getText().toString().equals("Dear：")) {
            runnable.thread.activity.calledET.setText("");
        }
        if (runnable.thread.activity.contentET.getText().toString().equals("输入自己想说的话…")) {
            runnable.thread.activity.contentET.setText("");
        }
        if (runnable.thread.activity.fromET.getText().toString().equals("From：旺财")) {
            runnable.thread.activity.fromET.setText("");
            runnable.thread.activity.dogIV.setVisibility(View.GONE);
        }
        FileUtils.handleDir(runnable.file);
        runnable.thread.activity.dialogCardComplete.dismiss();
    }
}
