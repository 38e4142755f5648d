/*
 * Continues rendering after LoadPaperTask's INI download: on success it draws with the downloaded
 * file, and on failure or a missing file it reports null to the caller.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import android.graphics.Bitmap;

import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.common.download.DownloadCallback;
import com.dalnezo.makefont.common.download.DownloadTask;
import com.dalnezo.makefont.letter.model.LetterPaperINIInfo;

import java.io.File;

class IniDownloadCallback extends DownloadCallback<LetterPaperINIInfo> {
    final ModelLetterPaperInfo paperInfo;
    final DownloadTask downloadTask;
    final Bitmap bitmap;
    final LoadPaperTask task;

    IniDownloadCallback(LoadPaperTask loadPaperTask, DownloadTask downloadTask, Bitmap bitmap, ModelLetterPaperInfo paperInfo) {
        this.task = loadPaperTask;
        this.downloadTask = downloadTask;
        this.bitmap = bitmap;
        this.paperInfo = paperInfo;
    }

    @Override
    public void onSuccess(LetterPaperINIInfo data) {
        // Detaches from the download task on either outcome before doing anything else.
        downloadTask.removeCallback(this);
        final File iniFile = data.getINIFile();
        // Drawing goes ahead only if the file is actually on disk; otherwise the caller receives
        // null, as for a failed download.
        if (iniFile.exists()) {
            task.paperDraw.drawPaper(task.container, bitmap, iniFile, task.fontPath, paperInfo.content, task.callback);
        } else if (task.callback != null) {
            task.callback.onResult(null);
        }
    }

    @Override
    public void onFailure(LetterPaperINIInfo data, String failureMessage) {
        downloadTask.removeCallback(this);
        if (task.callback != null) {
            task.callback.onResult(null);
        }
    }
}
