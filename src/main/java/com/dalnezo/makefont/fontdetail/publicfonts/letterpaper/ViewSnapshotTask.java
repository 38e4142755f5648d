/*
 * Captures the whole container as a bitmap and hands it to the callback. Exceptions from the
 * capture are not caught here.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import android.graphics.Bitmap;

import com.dalnezo.makefont.util.BitmapUtils;

class ViewSnapshotTask implements Runnable {
    final PaperTextTask paperText;

    ViewSnapshotTask(PaperTextTask paperTextTask) {
        this.paperText = paperTextTask;
    }

    @Override
    public void run() {
        final Bitmap bitmap = BitmapUtils.viewToBitmap(paperText.parent.container);
        if (paperText.parent.callback != null) {
            paperText.parent.callback.onResult(bitmap);
        }
    }
}
