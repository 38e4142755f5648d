/*
 * Writes the composed card bitmap as a PNG into a card folder under
 * FontDraftDetailActivity.SAVE_REAL_PATH on its own thread. It publishes the path through
 * activity.shareDestUri, asks the media scanner to index the file, then posts
 * ShowCardCompleteRunnable to the UI thread. If the file cannot be opened it hides the loading
 * view and shows a toast instead.
 */
package com.dalnezo.makefont.main.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SaveCardImageThread extends Thread {

    final MakeGreetingCardActivity activity;
    /**
     * cardBitmap is written to disk; writingBitmap is only carried on for the completion dialog.
     */
    final Bitmap cardBitmap;
    final Bitmap writingBitmap;

    SaveCardImageThread(MakeGreetingCardActivity activity0, Bitmap background, Bitmap bitmap) {
        activity = activity0;
        cardBitmap = background;
        writingBitmap = bitmap;
    }

    @Override
    public void run() {
        File dirFile = new File(FontDraftDetailActivity.SAVE_REAL_PATH + "/card");
        if (!dirFile.exists()) {
            // The result of mkdirs is not checked; a folder that cannot be made surfaces as the
            // FileNotFoundException below.
            dirFile.mkdirs();
        }

        // Locale.US keeps the digits ASCII on any device locale; two saves in the same second get
        // the same name and the later overwrites the earlier.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String dateStr = simpleDateFormat.format(new Date());
        String str_image = dateStr + ".png";
        String filePath = dirFile.getAbsolutePath() + "/" + str_image;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Nothing can be saved: the loading view is hidden and no path is published.
            activity.runOnUiThread(() -> {
                activity.cutPicLoadingRL.setVisibility(View.GONE);
                ToastUtils.showResId(R.string.share_pic_save_failue);
            });
            return;
        }
        // If the bitmap is null, nothing is written. The path is still
        // published and the scan broadcast is still sent.
        if (null != cardBitmap && null != fos) {
            cardBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set before the runnable is posted, which reads it when building the dialog.
        activity.shareDestUri = filePath;
        //发送广播，刷新图库
        Uri localUri = AppFileProvider.getUriForFile(new File(activity.shareDestUri));
        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));

        activity.runOnUiThread(new ShowCardCompleteRunnable(this, dirFile));
    }
}
