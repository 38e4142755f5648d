package com.dalnezo.makefont.fontdetail.myfonts;

import android.view.View;

/**
 * Runs on the UI thread once the screenshot file is written, or could not be opened or captured.
 * It shows the crop dialog (only for a written file) and puts the views used for capture back.
 */
class UiRefreshRunnable implements Runnable {
    final SaveBitmapThread saveThread;

    UiRefreshRunnable(SaveBitmapThread saveThread) {
        this.saveThread = saveThread;
    }

    @Override
    public void run() {
        // Without a saved file (fileDestUri null) there is nothing to share, so no crop dialog.
        if (saveThread.screenshotRunnable.activity.fileDestUri != null) {
            saveThread.screenshotRunnable.activity.showCutPicDialog(saveThread.screenshot);
        }
        saveThread.screenshotRunnable.activity.cutPicLoadingRL.setVisibility(View.GONE);
        saveThread.screenshotRunnable.activity.clInfo.setDrawingCacheEnabled(false);
        //恢复用过的view
        saveThread.screenshotRunnable.activity.clInfo.setViewsRestored(true);
        if (saveThread.screenshotRunnable.activity.fontSample != null) {
            saveThread.screenshotRunnable.activity.fontSample.setDrawingCacheEnabled(false);
            saveThread.screenshotRunnable.activity.fontSample.destroyDrawingCache();
            // Lays the sample out shifted up by scrollY. With scrollY 300 and a measured height of
            // 2000 it spans -300 to 1700.
            saveThread.screenshotRunnable.activity.fontSample.layout(0, -saveThread.screenshotRunnable.activity.scrollY
                    , saveThread.screenshotRunnable.activity.fontSample.getMeasuredWidth()
                    , saveThread.screenshotRunnable.activity.fontSample.getMeasuredHeight() -
                    saveThread.screenshotRunnable.activity.scrollY);
            saveThread.screenshotRunnable.activity.fontSample.requestLayout();
        }
    }
}
