/*
 * Reads a JSON-formatted INI file with Gson and scales its text-area margins from
 * background-bitmap pixels to screen width. It then posts a PaperTextTask onto the container's
 * queue, because the views must be built on the UI thread. Any failure reports null through the
 * callback.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.letter.model.LetterPaperINIInfo;
import com.dalnezo.makefont.util.NumberUtils;

import java.io.File;
import java.io.FileReader;

/**
 * Its fields hold the inputs given to drawPaper; PaperTextTask and ViewSnapshotTask later read
 * them through their parent reference.
 */
class IniParseTask implements Runnable {
    final Bitmap bitmap;
    final File iniFile;
    final ViewGroup container;
    final String fontPath;
    final String content;
    final LetterPaperDraw.BitmapCallback callback;

    IniParseTask(LetterPaperDraw letterPaperDraw, Bitmap bitmap, File iniFile, ViewGroup container, String fontPath, String content, LetterPaperDraw.BitmapCallback callback) {
        this.bitmap = bitmap;
        this.iniFile = iniFile;
        this.container = container;
        this.fontPath = fontPath;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            LogUtil.logWarning("LetterPaperDrawUtil", "绘制信纸");
            final int bitmapWidth = bitmap.getWidth();
            final int screenWidth = MainApplication.getInstance2().getScreenWidth();
            // Scale factor f = screenWidth / bitmapWidth. Example: with a 1080-wide bitmap on a
            // 720 screen, f ≈ 0.667, so a height of 1620 becomes 1080 and a left margin of 90
            // becomes 60.
            float f = ((float) screenWidth) / bitmapWidth;
            final int width = screenWidth;
            final int height = (int) (bitmap.getHeight() * f);
            final Gson gson = new Gson();
            LetterPaperINIInfo iniInfo;
            try (FileReader reader = new FileReader(iniFile)) {
                iniInfo = gson.fromJson(reader, LetterPaperINIInfo.class);
            }
            // A missing lineSpace defaults to "3", which scales with f; at f ≈ 0.667 that gives
            // (int) 2 pixels.
            if (iniInfo.lineSpace == null) {//兼容行距参数漏传的情况
                iniInfo.lineSpace = "3";
            }
            final int left = (int) (iniInfo.left * f);
            final int top = (int) (iniInfo.top * f);
            final int right = (int) (iniInfo.right * f);
            final int bottom = (int) (iniInfo.bottom * f);
            final int lineSpace = (int) (NumberUtils.parseIntOrZero(iniInfo.lineSpace) * f);
            container.post(new PaperTextTask(IniParseTask.this, width, height, left, top, right, bottom, lineSpace));
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
