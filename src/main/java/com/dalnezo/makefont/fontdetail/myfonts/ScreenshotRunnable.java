package com.dalnezo.makefont.fontdetail.myfonts;

import android.graphics.Bitmap;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.BitmapUtils;

 /**
  * Captures the info header and the font sample, composes them, and hands the result to
  * SaveBitmapThread for writing.
  */
 class ScreenshotRunnable implements Runnable {
     final FontDetailActivity activity;
    final int sampleHeight;

    ScreenshotRunnable(FontDetailActivity activity, int sampleHeight) {
        this.activity = activity;
        this.sampleHeight = sampleHeight;
    }

    @Override
    public void run() {
        // Skips the capture if the activity has died before this runs.
        if (!ActivityStack.isActivityAlive(activity)) {
            return;
        }
        // A zero measured size means the sample has not been laid out, so there is nothing to
        // capture. As when the file can't be opened, the UI restore runs without a crop dialog
        // (the SaveBitmapThread is not started; it only carries what the restore needs).
        if (activity.fontSample.getMeasuredWidth() == 0 || activity.fontSample.getMeasuredHeight() == 0) {
            ToastUtils.showWithDuration(activity, "截屏失败了，请稍后再试", ToastUtils.DURATION_SHORT);
            activity.fileDestUri = null;
            activity.runOnUiThread(new UiRefreshRunnable(new SaveBitmapThread(this, null)));
            return;
        }

        Bitmap infoBitmap = BitmapUtils.captureView(activity.clInfo, activity.clInfo.getMeasuredWidth(), activity.clInfo.getMeasuredHeight());
        LogUtil.logWarning("test", "fontSample.getMeasuredHeight2()=" + activity.fontSample.getMeasuredHeight());
        // The sample is captured at sampleHeight rather than at its measured height.
        Bitmap sampleBitmap = BitmapUtils.captureView(activity.fontSample, activity.fontSample.getMeasuredWidth()
                , sampleHeight);
        if (null == sampleBitmap || null == infoBitmap) {
            ToastUtils.showWithDuration(activity, "截屏失败了，请稍后再试", ToastUtils.DURATION_SHORT);
            activity.fileDestUri = null;
            activity.runOnUiThread(new UiRefreshRunnable(new SaveBitmapThread(this, null)));
            return;
        }
        LogUtil.logWarning("test", "fontSample.getMeasuredHeight3 bitmap h =" + sampleBitmap.getHeight());
        Bitmap bitmap = activity.addHeaderAndQRCode(sampleBitmap, infoBitmap);
        new SaveBitmapThread(this, bitmap).start();
    }
}
