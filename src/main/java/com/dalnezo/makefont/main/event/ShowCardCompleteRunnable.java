/*
 * Runs on the UI thread after a save: it hides the loading view, then builds and shows the
 * card-complete dialog with the captured writing area and the saved image path.
 */
package com.dalnezo.makefont.main.event;

import android.view.View;

import com.dalnezo.makefont.main.event.view.CardCompleteDialog;

import java.io.File;

class ShowCardCompleteRunnable implements Runnable {

    final SaveCardImageThread thread;
    final File file;

    ShowCardCompleteRunnable(SaveCardImageThread thread, File cardDir) {
        this.thread = thread;
        file = cardDir;
    }

    @Override
    public void run() {
        thread.activity.cutPicLoadingRL.setVisibility(View.GONE);
        MakeGreetingCardActivity activity = thread.activity;
        CardCompleteDialog.Builder builder = new CardCompleteDialog.Builder(activity);
        builder.setBitmap(thread.writingBitmap);
        builder.setImagePath(thread.activity.shareDestUri);
        builder.setCancelable(true);
        // Both listeners get this runnable to reach the activity and the card directory.
        builder.setRightClickListener(new FinishOnConfirmListener(this));
        builder.setCancelListener(new ResetTextOnDismissListener(this));
        // Stored on the activity so ResetTextOnDismissListener can dismiss it.
        activity.dialogCardComplete = builder.create();
        if (!thread.activity.dialogCardComplete.isShowing()) {
            thread.activity.dialogCardComplete.show();
        }

    }
}
