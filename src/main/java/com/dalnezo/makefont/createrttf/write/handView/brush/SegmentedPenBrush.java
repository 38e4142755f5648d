/*
 * Draws a plain line whose constant width is the brush size, from each touch point to the next.
 * handleEvent keeps the last point, and drawSmoothSegment splits each move into six pieces,
 * stroking each one as its own path with round caps.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

class SegmentedPenBrush extends BaseBrush {

    private float lastX;
    private float lastY;
    private Paint paint;
    private Path path;

    SegmentedPenBrush(int type, Context context) {
        super(type, context);
        this.paint = new Paint(Paint.DITHER_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setColor(Color.BLACK);
        this.paint.setStrokeJoin(Paint.Join.BEVEL);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.STROKE);
        this.path = new Path();
    }

    /**
     * Each piece is a quadratic whose control point equals its start, so it is drawn straight; for
     * example, from (0,0) to (12,6) the pieces step by (2,1). Stroking the pieces separately puts
     * a round cap at every joint.
     */
    private void drawSmoothSegment(Canvas canvas, float x, float lastX, float y, float lastY) {
        int steps = 6;
        float stepX = (x - lastX) / (float)steps;
        float stepY = (y - lastY) / (float)steps;
        this.path.reset();

        for(int i = 0; i < steps; ++i) {
            this.path.moveTo((float)i * stepX + lastX, (float)i * stepY + lastY);
            this.path.quadTo((float)i * stepX + lastX, (float)i * stepY + lastY, (float)(i + 1) * stepX + lastX, (float)(i + 1) * stepY + lastY);
            this.paint.setStrokeWidth(this.getBrushSize());
            this.paint.getPathEffect();
            canvas.drawPath(this.path, this.paint);
            this.path.reset();
        }

    }

    @Override
    public boolean handleEvent(int event, int numPointers, long timestamp, float x, float y, float pressure) {
        // Down remembers the start point and move draws to the new point; other events are ignored.
        switch(event) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = x;
                this.lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                this.drawSmoothSegment(this.getCanvas(), x, this.lastX, y, this.lastY);
                this.lastX = x;
                this.lastY = y;
        }

        // Returns true only when numPointers exceeds 1, whatever the event.
        return numPointers > 1;
    }
}
