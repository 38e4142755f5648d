/*
 * Draws a calligraphic stroke by stamping a nib-shaped polygon between successive touch points.
 * handleEvent converts screen coordinates into a reference space (divided by dpi, times the
 * BrushSettings scale), and drawStamp converts each vertex back, so widths and spacing are
 * measured in that space. A move computes a speed-smoothed width, optionally reshaped by pressure,
 * and stamps from the last point when numPointers is above 2. An up with numPointers above 3
 * extends a thin tail. A down event must come first to seed lastX, lastY and lastWidth.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

class NibBrush extends BaseBrush {
    private Paint paint;
    private Path path;

    private float lastWidth;
    private float lastX;
    private float lastY;
    private int[] shapeX = new int[]{-40, -18, 0, 18, 33, 37, 31, 20, 0, -16, -30, -40};
    private int[] shapeY = new int[]{-40, -39, -36, -31, -22, -5, 10, 18, 10, -3, -21, -40};

    NibBrush(int type, Context context) {
        super(type, context);
        this.paint = new Paint(Paint.DITHER_FLAG);
        this.paint.setColor(Color.BLACK);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeJoin(Paint.Join.BEVEL);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setPathEffect(new CornerPathEffect(10.0F));
        this.paint.setStrokeWidth(6.0F);
        this.path = new Path();
    }

    /**
     * offset is pressure times (1 - screenHeight/yDpi); its factor is scaled by 5 when negative
     * and by 2 otherwise. The two pressure modes tested here rebuild width from pressure alone, or
     * from pressure times the incoming width under a square root; any other mode keeps width. The
     * result is sqrt(width)*5 capped at 2 times brushSize; for example, width 16 gives 20 when
     * brushSize is 10 or more.
     */
    private float calcWidth(float width, float pressure, float brushSize) {
        float offset = pressure - pressure / this.getYDpi() * BrushSettings.screenHeight;
        float factor;
        if (offset < 0.0F) {
            factor = offset * 5.0F;
        } else {
            factor = offset * 2.0F;
        }

        if (this.getPressureMode() == 43969) {
            width = Math.max(0.0F, (1.1F + factor) * brushSize * (factor + 0.7F) * pressure * 5.0F);
        } else if (this.getPressureMode() == 43970) {
            width = (float)Math.sqrt(Math.max(0.0F, (1.2F + factor) * brushSize * (factor + 0.7F) * pressure * 5.0F * width));
        }

        float result = (float)Math.sqrt(width) * 5.0F;
        float maxWidth = brushSize * 2.0F;
        return result > maxWidth ? maxWidth : result;
    }

    /**
     * Stamps only for event 2 or 1, which are move and up in MotionEvent. The count is the
     * Manhattan distance integer-divided by BrushSettings.spacing, at least 2; for example,
     * distance 10 with spacing 3 gives 3 stamps. The stamps sit at t = 1/steps through 1, so the
     * last one lands on the new point and none repeats lastX/lastY.
     */
    private void drawStamp(Canvas canvas, float x, float lastX, float y, float lastY, float width, float lastWidth, int event) {
        float xDpi = this.getXDpi();
        float yDpi = this.getYDpi();
        int steps = (int)(Math.abs(x - lastX) + Math.abs(y - lastY)) / BrushSettings.spacing;
        if (event == 2 || event == 1) {
            if (steps <= 2) {
                steps = 2;
            }

            for(int i = 1; i < steps + 1; ++i) {
                float t = (float)i / steps;
                float centerX = lastX - (lastX - x) * t;
                float centerY = lastY - (lastY - y) * t;
                float stampWidth = lastWidth - (lastWidth - width) * t;
                // On up, stamps never grow past the previous width, so the tail can only thin.
                if (event == 1 && stampWidth > lastWidth) {
                    stampWidth = lastWidth;
                }

                this.path.reset();
                // Vertices are scaled by stampWidth/30 in reference space and then mapped back to
                // screen pixels by dividing by the scale and multiplying by dpi.
                this.path.moveTo((this.shapeX[0] / 30.0F * stampWidth + centerX) / BrushSettings.xScale * xDpi,
                        (this.shapeY[0] / 30.0F * stampWidth + centerY) / BrushSettings.yScale * yDpi);

                for(int j = 1; j < this.shapeX.length; ++j) {
                    this.path.lineTo((this.shapeX[j] / 30.0F * stampWidth + centerX) / BrushSettings.xScale * xDpi,
                            (this.shapeY[j] / 30.0F * stampWidth + centerY) / BrushSettings.yScale * yDpi);
                }

                this.path.close();
                canvas.drawPath(this.path, this.paint);
            }
        }

    }

    /**
     * The width shrinks as the move distance grows. It is capped at (2.157 -
     * 0.039*brushSize)*brushSize, averaged with lastWidth and held to at most 1.5*brushSize. For
     * example, with lastWidth 10 and an average of 12, (12-10)/12 = 0.17 exceeds 0.1, so 10 is
     * kept.
     */
    private float nextWidth(float x, float y, float pressure) {
        float dist = distance(this.lastX, this.lastY, x, y);
        float brushSize = this.getBrushSize();
        double size = brushSize;
        float speedWidth = (float)Math.sqrt(170.0F * brushSize / (float)(Math.pow(size, 0.7) + Math.pow(dist * 160.0F, 0.65))) * 5.0F;
        float maxWidth = (-0.039F * brushSize + 2.157F) * brushSize;
        float width = speedWidth > maxWidth ? maxWidth : speedWidth;
        float result = this.lastWidth;
        float smoothed = (width + result) / 2.0F;
        double limit = size * 1.5;
        if (smoothed > limit) {
            smoothed = (float)limit;
        }

        // 增长过快时保持上一次的宽度
        if (!((smoothed - result) / smoothed > 0.1F)) {
            result = smoothed;
        }

        return this.isUsePressure() ? this.calcWidth(result, pressure, brushSize) : result;
    }

    /**
     * Draws the tail on up. dx and dy stay fixed at the last step reversed, and pass i pushes the
     * point on by 0.2^i of that step; for example, from last (0,0) to (10,0) the tail reaches 20,
     * 22, 22.4, 22.48, 22.496 and 22.4992. The first stamp tapers from lastWidth to a fixed thin
     * width, and the rest keep that width.
     */
    private void drawInterpolated(Canvas canvas, float x, float lastX, float y, float lastY, int event) {
        float dx = lastX - x;
        float dy = lastY - y;

        for(int i = 0; i < 6; ++i) {
            double power = i;
            x -= (float)Math.pow(0.2, power) * dx;
            y -= (float)Math.pow(0.2, power) * dy;
            float tailWidth = 0.01F / BrushSettings.screenHeight * this.getYDpi();
            this.drawStamp(canvas, x, lastX, y, lastY, tailWidth, this.lastWidth, event);
            this.lastWidth = tailWidth;
            lastY = y;
            lastX = x;
        }

    }

    @Override
    public boolean handleEvent(int event, int numPointers, long timestamp, float x, float y, float pressure) {
        float refX = x / this.getXDpi() * BrushSettings.xScale;
        float refY = y / this.getYDpi() * BrushSettings.yScale;
        switch(event) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = refX;
                this.lastY = refY;
                // The starting width is the brush size converted to reference units, in the same
                // way as the coordinates.
                this.lastWidth = this.getBrushSize() * BrushSettings.xScale / this.getXDpi();
                break;
            case MotionEvent.ACTION_UP:
                if (numPointers > 3) {
                    this.drawInterpolated(this.getCanvas(), refX, this.lastX, refY, this.lastY, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The width is computed even when no stamp is drawn, so lastWidth follows every
                // move.
                float width = this.nextWidth(refX, refY, pressure);
                if (numPointers > 2) {
                    this.drawStamp(this.getCanvas(), refX, this.lastX, refY, this.lastY, width, this.lastWidth, event);
                }

                this.lastX = refX;
                this.lastY = refY;
                this.lastWidth = width;
        }

        return numPointers > 2;
    }
}
