/*
 * Runs on the HTTP thread to prepare a template for drawing. It fetches the template detail, loads
 * the background bitmap, and makes sure the INI file is local. It then calls drawPaper directly,
 * or downloads the INI file first and lets IniDownloadCallback call it. Each failed step reports
 * null and stops.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.api.LetterPaperApi;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.common.download.DownloadTask;
import com.dalnezo.makefont.letter.model.LetterPaperINIInfo;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.ImageLoader2;

import java.io.File;

class LoadPaperTask implements Runnable {
    final String letterId;
    final LetterPaperDraw paperDraw;
    final LetterPaperDraw.BitmapCallback callback;
    final ViewGroup container;
    final String fontPath;

    LoadPaperTask(LetterPaperDraw letterPaperDraw, String letterId, LetterPaperDraw.BitmapCallback callback, ViewGroup container, String fontPath) {
        this.paperDraw = letterPaperDraw;
        this.letterId = letterId;
        this.callback = callback;
        this.container = container;
        this.fontPath = fontPath;
    }

    @Override
    public void run() {
        try {
            final LetterPaperApi letterPaperApi = HttpClient.createService(LetterPaperApi.class);
            final ModelLetterPaperInfo paperInfo = HttpClient.executeCommonRequest(letterPaperApi.getTemplateDetail(letterId));
            if (paperInfo == null) {
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            // Both the background picture and the INI path are required; without either, nothing
            // can be drawn.
            if (paperInfo.templateBgPic == null || paperInfo.iniPath == null) {
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            Bitmap bitmap = ImageLoader2.loadBitmap(paperInfo.templateBgPic);
            // IniParseTask divides the screen width by the bitmap width, so a zero width would
            // give an infinite scale; empty bitmaps are rejected here.
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            final LetterPaperINIInfo data = new LetterPaperINIInfo(letterId, paperInfo.iniPath);
            // An INI file already on disk is reused as is, without checking the server for a newer
            // one.
            File iniFile = data.getINIFile();
            if (!iniFile.exists()) {
                LogUtil.logWarning("LetterPaperDrawUtil", "下载信纸ini");
                DownloadTask downloadTask = DownloadManager.create(LetterPaperINIInfo.class);
                // The callback keeps this task so it can later reach paperDraw, container,
                // fontPath and callback. It is added before start so that it is attached when the
                // download runs.
                downloadTask.addCallback(new IniDownloadCallback(this, downloadTask, bitmap, paperInfo));
                downloadTask.start(data);
            } else {
                paperDraw.drawPaper(container, bitmap, iniFile, fontPath, paperInfo.content, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
