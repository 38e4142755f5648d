/*
 * Draws the parent's scaled font preview and then frames it with a thin black rectangle, so the
 * border sits on top of the background and text.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class TtfCameraTextView extends TtfFontTextView {

    public TtfCameraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TtfCameraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private final Paint borderPaint = new Paint();

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);

        // Insetting by one pixel on each side keeps the stroke inside the view bounds, where it is
        // not clipped.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }
}
