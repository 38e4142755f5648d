/*
 * Entry point that renders a letter-paper template, with given text and font, into a bitmap.
 * loadPaper fetches the template on the HTTP thread, and drawPaper parses the INI file on a work
 * thread.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.dalnezo.makefont.thread.ThreadUtils;

import java.io.File;

public class LetterPaperDraw {

    final void drawPaper(final ViewGroup parentView, final Bitmap bitmap, final File iniFile, final String fontPath, final String content, final BitmapCallback callback) {

        ThreadUtils.runOnWorkThread(new IniParseTask(this, bitmap, iniFile, parentView, fontPath, content, callback));
    }

    public void loadPaper(String templateId, ViewGroup parentView, String fontPath, BitmapCallback callback) {
        ThreadUtils.runOnHttpThread(new LoadPaperTask(this, templateId, callback, parentView, fontPath));

    }

    public interface BitmapCallback {

        /**
         * Receives the rendered bitmap, or null if any stage failed.
         */
        void onResult(Bitmap bitmap);
    }


}
