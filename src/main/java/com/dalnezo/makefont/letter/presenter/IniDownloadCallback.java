/*
 * Receives the result of the config-file download that PaperLoadRunnable starts. On success it
 * parses the file on a work thread through IniParseRunnable, passing along the bitmap that was
 * already loaded. On failure, or when the file is missing, it puts the writing screen into its
 * error state. Each outcome first detaches this callback from its task, then does nothing if the
 * view is already destroyed.
 */
package com.dalnezo.makefont.letter.presenter;

import android.graphics.Bitmap;

import com.dalnezo.makefont.common.download.DownloadCallback;
import com.dalnezo.makefont.common.download.DownloadTask;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.letter.model.LetterPaperINIInfo;

import com.dalnezo.makefont.thread.ThreadUtils;

import java.io.File;

class IniDownloadCallback extends DownloadCallback<LetterPaperINIInfo> {
    final PaperLoadRunnable      paperLoadRunnable;
    final DownloadTask           downloadTask;
    /**
     * The paper background bitmap, loaded before the download began and carried through to
     * processData.
     */
    final Bitmap                 bitmap;

    IniDownloadCallback(PaperLoadRunnable paperLoadRunnable, DownloadTask downloadTask, Bitmap bitmap) {
        this.paperLoadRunnable = paperLoadRunnable;
        this.downloadTask = downloadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void onDownloadSuccess(LetterPaperINIInfo object) {
        downloadTask.removeCallback(this);
        if (paperLoadRunnable.presenter.getView().isViewDestroyed()) return;
        File iniFile = object.getINIFile();
        // A reported success does not prove the file is on disk, so its existence is checked
        // before parsing.
        if (iniFile.exists()) {
            ThreadUtils.runOnWorkThread(new IniParseRunnable(this, object, iniFile));
        } else {
            paperLoadRunnable.presenter.getView().showErrorView();
        }
    }

    @Override
    public void onDownloadFailed(LetterPaperINIInfo object, String msg) {
        downloadTask.removeCallback(this);
        if (paperLoadRunnable.presenter.getView().isViewDestroyed()) return;
        paperLoadRunnable.presenter.getView().showErrorView();
        ToastUtils.showText("ini加载失败");
    }
}
