/*
 * Draws one character as a bitmap scaled to the text size, or as the plain character when no
 * bitmap was given. getSize computes the scaled bounds that draw then positions, so draw relies on
 * getSize having run first.
 */
package com.dalnezo.makefont.text.loader.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapSpan extends BaseFontSpan {
    private final Bitmap            bitmap;
    private final Paint.FontMetricsInt fontMetrics;
    private final Rect                 bounds;
    private final Rect                 drawRect;

    public BitmapSpan(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.fontMetrics = new Paint.FontMetricsInt();
        this.bounds = new Rect();
        this.drawRect = new Rect();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (bitmap != null) {
            drawRect.set(this.bounds);
            // Centers vertically: with top 0, bottom 60 and a bounds height of 48, the bitmap
            // moves down by 6.
            drawRect.offset((int) x, (int) ((top + bottom) / 2f - drawRect.height() / 2f));
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        } else {
            // Resets the typeface because the shared Paint may still hold one left by a
            // TypefaceSpan.
            paint.setTypeface(null);
            canvas.drawText(text, start, end, x, y, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTypeface(null);
        paint.getFontMetricsInt(fontMetrics);
        if (bitmap != null) {
            float textSize = paint.getTextSize();
            int srcHeight = bitmap.getHeight();
            int srcWidth = bitmap.getWidth();
            // E.g. text size 48 and a bitmap 100 wide and 200 high give scale 0.24 and bounds 24
            // by 48, while fm gets the default typeface's metrics.
            float scale = textSize / srcHeight;
            this.bounds.set(0, 0, (int) (srcWidth * scale), (int) (srcHeight * scale));
            if (fm != null) {
                copyMetrics(fm, fontMetrics);
            }
            return bounds.width();
        } else {
            if (fm != null) {
                copyMetrics(fm, fontMetrics);
            }
            return (int) paint.measureText(text, start, end);
        }
    }
}
