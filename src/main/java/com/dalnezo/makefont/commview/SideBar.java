/*
 * Draws a vertical index of letters, each in an equal band of the view's height, and maps touch
 * positions back to those bands. The letters start as A to Z and can grow through selectLetter.
 * The selected index is shared by drawing and touch handling; -1 means no letter is highlighted.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index letters (A to Z) beside a list. Touching a letter tells the listener, and
 * lifting the finger tells it the touch ended.
 */
public class SideBar extends View {
    /**
     * Public and mutable; onDraw and onTouchEvent read its size on every call, so a change shows
     * after the next invalidate.
     */
    public final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener listener;
    private int selected = -1;

    public interface OnLetterChangeListener {
        void onLetterChanged(String letter);

        void onLetterRelease();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // Scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    /** Puts the letter at the index (when the bar lacks it) and marks it as the current one. */
    public void selectLetter(String letter, int index) {
        if (!letters.contains(letter)) {
            // The index is clamped into the list: with 26 letters, 30 inserts at the end (26) and
            // -3 at the front.
            letters.add(Math.max(0, Math.min(index, letters.size())), letter);
        }
        selected = letters.indexOf(letter);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        // Each letter gets height / count pixels; its baseline sits three quarters down its band.
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selected ? Color.parseColor("#FF762B") : Color.DKGRAY);
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        // With height 520 and 26 letters, y 130 gives 130 / 520 * 26 = 6.5, cut to 6, so "G". The
        // clamp keeps a drag above or below the view on the first or last letter.
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A move fires the listener only when the band changes; a down always fires, even
                // on the letter already selected.
                if (index != selected || event.getAction() == MotionEvent.ACTION_DOWN) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index));
                    }
                }
                return true;
            // The highlight stays on the last letter after release.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onLetterRelease();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
