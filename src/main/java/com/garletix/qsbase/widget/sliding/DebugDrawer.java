/*
 * Strokes the group's full outline and a cross through its centre in red, 2 px wide. The size is
 * read from the view at each draw, so it follows any resize.
 */
package com.garletix.qsbase.widget.sliding;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the sliding group's bounds and centre lines when sl_debug is set.
 */
class DebugDrawer {
    private final ISlidingViewGroup view;
    private final Paint paint = new Paint();

    DebugDrawer(ISlidingViewGroup view) {
        this.view = view;
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    void draw(Canvas canvas) {
        int w = view.getWidth();
        int h = view.getHeight();
        canvas.drawRect(0, 0, w, h, paint);
        // Float division keeps odd sizes centred: a width of 1081 gives x = 540.5.
        canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
        canvas.drawLine(0, h / 2f, w, h / 2f, paint);
    }
}
