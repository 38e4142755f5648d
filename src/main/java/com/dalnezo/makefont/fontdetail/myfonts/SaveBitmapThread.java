/*
 * Writes a captured screenshot as a JPEG into FontDraftDetailActivity.SAVE_REAL_PATH on a
 * background thread. It then reports an analytics event, asks the media scanner to index the file
 * and posts UiRefreshRunnable to the UI thread. The outcome travels through the activity's
 * fileDestUri: the saved path on success, null when the file can't be opened.
 */
package com.dalnezo.makefont.fontdetail.myfonts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.util.AnalyticsEvents;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

 class SaveBitmapThread extends Thread {
     final ScreenshotRunnable screenshotRunnable;
    final Bitmap screenshot;

    SaveBitmapThread(ScreenshotRunnable screenshotRunnable, Bitmap screenshot) {
        this.screenshotRunnable = screenshotRunnable;
        this.screenshot = screenshot;
    }

    @Override
    public void run() {
        File newFile;
        FileOutputStream fos;
        newFile = new File(FontDraftDetailActivity.SAVE_REAL_PATH);
        // A failed mkdirs is only logged; the file open below then fails and takes the null-path
        // branch.
        if (!newFile.exists()) {
            boolean success = newFile.mkdirs();
            if (!success) {
                LogUtil.logWarning("", "create file error .");
            }
        }
        // Locale.US keeps the digits ASCII; two saves within the same second get the same name,
        // and the later one overwrites the earlier.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String screenshotFileName = dateFormat.format(new Date());
        screenshotFileName = screenshotFileName.concat(".jpg");
        final String targetPath = newFile.getAbsolutePath() + "/" + screenshotFileName;
        try {
            fos = new FileOutputStream(targetPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // An open failure ends the thread here after posting the UI restore. No file was saved
            // to share, so the crop dialog is not shown.
            screenshotRunnable.activity.fileDestUri = null;
            screenshotRunnable.activity.runOnUiThread(new UiRefreshRunnable(this));
            return;
        }
        // A null bitmap still leaves an empty file that is reported as saved.
        if (null != screenshot) {
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AnalyticsEvents.reportEvent(screenshotRunnable.activity, null, 86);
        // Set before posting the UI runnable, which reads it to decide whether to show the crop
        // dialog.
        screenshotRunnable.activity.fileDestUri = targetPath;
        final Uri uri = AppFileProvider.getUriForFile(new File(screenshotRunnable.activity.fileDestUri));
        screenshotRunnable.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        screenshotRunnable.activity.runOnUiThread(new UiRefreshRunnable(this));
    }
}
