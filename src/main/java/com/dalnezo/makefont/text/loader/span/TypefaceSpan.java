/*
 * Draws characters in a given Typeface and pads line metrics so the line is at least as tall as
 * with the default typeface. draw leaves the typeface set on the shared Paint.
 */
package com.dalnezo.makefont.text.loader.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TypefaceSpan extends BaseFontSpan {
    private final Typeface        typeface;
    private final Paint.FontMetricsInt metrics;
    private       int                  maxHeight;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
        this.metrics = new Paint.FontMetricsInt();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setTypeface(typeface);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // 记录默认字体的高度
        if (fm != null) {
            paint.setTypeface(null);
            paint.getFontMetricsInt(metrics);
            // Refreshed only when the layout asks for metrics, and used only in that same case.
            maxHeight = metrics.bottom - metrics.top;
        }
        paint.setTypeface(typeface);
        // 高度不足默认字体时，上下补齐
        if (fm != null) {
            paint.getFontMetricsInt(metrics);
            copyMetrics(fm, metrics);
            // E.g. a default height of 60 and a typeface height of 53 give an offset of 7: top
            // moves up 3 and bottom down 4, so the odd pixel goes to the bottom.
            int offsetHeight = maxHeight - (metrics.bottom - metrics.top);
            if (offsetHeight > 0) {
                fm.top -= (int) (offsetHeight / 2f);
                fm.bottom += offsetHeight - (int) (offsetHeight / 2f);
            }
        }
        return (int) paint.measureText(text, start, end);
    }
}
