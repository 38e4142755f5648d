/*
 * Runs on the UI thread to build the letter preview. It places one TextView, sized to the scaled
 * bitmap, in the container, with padding from the scaled margins and the background bitmap behind
 * the text. It applies the font and text, then schedules a ViewSnapshotTask 2000 ms later to
 * capture the result.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.TypefaceCreator;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.File;

class PaperTextTask implements Runnable {
    final IniParseTask parent;
    final int left;
    final int top;
    final int right;
    final int bottom;
    final int lineSpace;
    final int screenWidth;
    final int screenHeight;

    PaperTextTask(IniParseTask iniParseTask, int screenWidth, int screenHeight, int left, int top, int right, int bottom, int lineSpace) {
        this.parent = iniParseTask;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.lineSpace = lineSpace;
    }

    @Override
    public void run() {
        try {
            LogUtil.logWarning("LetterPaperDrawUtil", "获取信纸展示图");
            // Clears any earlier preview so the later snapshot holds only this TextView.
            parent.container.removeAllViews();
            TextView tv = new TextView(parent.container.getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth, screenHeight);
            tv.setLayoutParams(lp);
            // Right and bottom padding are the distances from the text-area edges to the view
            // edges, clamped at 0. Example: width 720 and right 660 give padding 60; a right edge
            // of 800 gives 0.
            tv.setPadding(left, top, Math.max(screenWidth - right, 0), Math.max(screenHeight - bottom, 0));
            LogUtil.logWarning("test", "new left=" + left + "    top=" + top + "    right=" + Math.max(screenWidth - right, 0) + "   bottom=" + Math.max(screenHeight - bottom, 0) + "   screenWidth=" + screenWidth + "    height=" + screenHeight + "   lineSpace=" + lineSpace);
            int txt_size = MainApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.size_16);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_size);
            tv.setTextColor(0xff333333);
            // A lineSpace of 0 keeps default spacing; otherwise that many pixels are added between
            // lines, with the multiplier kept at 1.
            if (lineSpace > 0) {
                tv.setLineSpacing(lineSpace, 1);
            }
            parent.container.addView(tv);
            // The custom font is applied only if the path is non-empty and the file exists;
            // otherwise the default typeface stays.
            if (!CharSequenceUtil.isEmpty(parent.fontPath)) {
                final File fontFile = new File(parent.fontPath);
                if (fontFile.exists()) {
                    final Typeface typeface = TypefaceCreator.createFromFileHuawei(parent.fontPath);
                    tv.setTypeface(typeface);
                }
            }
            if (parent.content != null) {
                // The content marks line breaks as "<br/>", which are turned into newlines.
                tv.setText(parent.content.replaceAll("<br/>", "\n"));
            }
            tv.setBackground(new BitmapDrawable(MainApplication.getInstance2().getResources(), parent.bitmap));
            // The snapshot waits a fixed 2000 ms rather than tracking when layout finishes.
            parent.container.postDelayed(new ViewSnapshotTask(this), 2000);

        } catch (Exception e) {
            e.printStackTrace();
            if (parent.callback != null) {
                parent.callback.onResult(null);
            }
        }
    }
}
