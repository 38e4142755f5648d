/*
 * Draws a speckled stroke. Each event maps coordinates into scaled units, and each move smooths a
 * width from speed and, optionally, pressure. When the touch count is at least 3, random dots are
 * scattered in a disc around points stepped along the move. A down event resets the last position,
 * time and width. The dot buffer grows to fit the largest dot count seen, and the random generator
 * uses a fixed seed.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.dalnezo.makefont.LogUtil;

import java.util.Random;

class SpeckleBrush extends BaseBrush {

    private float[] speckles;
    private Paint paint = new Paint(Paint.DITHER_FLAG);
    private Random random;

    private float lastWidth;
    private long lastTime;
    private float lastX;
    private float lastY;
    private boolean drawing;

    SpeckleBrush(int brushId, Context context) {
        super(brushId, context);

        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // Dot size is 5 below 300 dpi and 6 otherwise.
        paint.setStrokeWidth(getXDpi() < 300 ? 5 : 6);

        speckles = new float[200];
        random = new Random(10);
    }

    /**
     * 绘制麻点
     */
    private void drawSpeckles(Canvas canvas, float newX, float x, float newY, float y, float width, float oldWidth, int action) {
        LogUtil.logWarning("qHp", " BrushLaBi oldWidth = " + oldWidth + "   width = " + width);
        float xDpi = getXDpi();
        float yDpi = getYDpi();
        // Steps along the move: the summed x and y distance in scaled units divided by spacing, at
        // least 2.
        int pathLength = (int) (Math.abs(newX - x) + Math.abs(newY - y)) / BrushSettings.spacing;
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (pathLength < 2) pathLength = 2;
            int speckleCount = countSpeckles(newX, x, newY, y, (int) xDpi, drawing);
            float brushSize = getBrushSize();
            // t runs from 1/n to 1, so the old point is skipped and the new point is included.
            for (int pathPoint = 1; pathPoint < pathLength + 1; pathPoint++) {
                float t = (float) pathPoint / pathLength;
                float pt12x = x - t * (x - newX);
                float pt12y = y - t * (y - newY);

                // Two floats per dot; the buffer only grows.
                if (speckles.length < 2 * speckleCount) {
                    speckles = new float[2 * speckleCount];
                }
                int i = 0;
                for (int s = 0; s < speckleCount; s++) {

                    double px = 0, py = 0;
                    // Each candidate becomes a dot with probability 0.3, so about 30% of
                    // speckleCount dots are drawn per step.
                    if (random.nextDouble() > .7) {
                        px = 13f * random.nextDouble();
                        if (random.nextDouble() > .5) px = -px;

                        // py stays within the circle of radius 13 at this px, keeping the offset
                        // inside a disc that is then scaled to radius 3*brushSize.
                        py = Math.sqrt(13 * 13 - px * px) * random.nextDouble();
                        if (random.nextDouble() > .5) py = -py;

                        px = 3f * brushSize * px / 13f;
                        py = py / 13f * 3f * brushSize;

                        // Converts from scaled units back to screen pixels, the inverse of the
                        // mapping in handleEvent.
                        px = (float) (pt12x + px) / BrushSettings.xScale * xDpi;
                        py = (float) (pt12y + py) / BrushSettings.yScale * yDpi;

                        speckles[i] = (float) px;
                        speckles[i + 1] = (float) py;
                        i += 2;
                    }
                }

                // i counts floats, which is the count drawPoints expects.
                canvas.drawPoints(speckles, 0, i, paint);
            }
        }
    }

    private int countSpeckles(float newX, float x, float newY, float y, int xDpi, boolean drawing) {
        double pathLength = (float) Math.sqrt(distance(newX, newY, x, y) / 160000.0f * 100000.0f);
        // Longer moves get fewer samples, never fewer than 5; when drawing is set, the count is
        // fixed at minSamples*1.5, which is 75 with the default 50.
        int samples = BrushSettings.maxSamples / ((int) (pathLength * BrushSettings.xScale) / xDpi + 1);
        if (samples < 5) samples = 5;

        if (drawing) {
            samples = (int) (BrushSettings.minSamples * 1.5);
        }

        return samples;
    }

    @Override
    public boolean handleEvent(int touchEvent, int touchCount, long time, float x, float y, float pressure) {
        // Screen pixels to scaled units: divide by dpi, then multiply by the scale factor.
        float deltaX = x / getXDpi() * BrushSettings.xScale;
        float deltaY = y / getYDpi() * BrushSettings.yScale;

        switch (touchEvent) {
            case MotionEvent.ACTION_MOVE:
                // Together with the check below, a count of exactly 3 draws with the fixed dot
                // count, and higher counts use the distance-based count.
                this.drawing = touchCount <= 3;
                long newTime = System.nanoTime();
                float width = smoothWidth(deltaX, lastX, deltaY, lastY, newTime, lastTime, lastWidth, pressure);
                if (touchCount >= 3) {
                    drawSpeckles(getCanvas(), deltaX, lastX, deltaY, lastY, width, lastWidth, touchEvent);
                }
                lastX = deltaX;
                lastY = deltaY;
                lastTime = newTime;
                lastWidth = width;
                break;
            case MotionEvent.ACTION_DOWN:
                this.drawing = true;
                lastX = deltaX;
                lastY = deltaY;
                lastTime = System.nanoTime();
                // The starting width is the largest width computeWidth allows.
                lastWidth = getBrushSize() * BrushSettings.xScale / getXDpi();
                break;
        }
        return touchCount > 2;
    }

    private float smoothWidth(float x, float lastX, float y, float lastY, long time, long lastTime, float lastWidth, float pressure) {
        float width = computeWidth(lastX, lastY, lastTime, lastWidth, x, y, time);
        if (isUsePressure()) {
            width = adjustWidthByTime(width, pressure, getBrushSize());
        }
        return width;
    }

    /**
     * 压力感应处理
     */
    private float adjustWidthByTime(float width, float pressure, float brushWidth) {
        float widthMin = width;

        // level = pressure*(1 - screenHeight/yDpi); negative values are amplified by 5 and
        // positive ones by 2.
        float level = pressure - pressure / getYDpi() * BrushSettings.screenHeight;
        if (level < 0) {
            level = level * 5;
        } else {
            level = level * 2;
        }

        // For any other mode, widthMin keeps the incoming width before the square root below.
        if (getPressureMode() == 43969) {
            widthMin = Math.max(0f, (1.1f + level) * brushWidth * (level + 0.7f) * pressure * 5);
        } else if (getPressureMode() == 43970) {
            widthMin = (float) Math.sqrt(Math.max(0f, (1.2f + level) * brushWidth * (level + 0.7f) * pressure * 5 * width));
        }

        // Example: widthMin 4 becomes 10, and with brushWidth 4 it is capped at 8.
        widthMin = 5 * (float) Math.sqrt(widthMin);

        float adjustedWidth = 2 * brushWidth;

        if (widthMin > adjustedWidth) {
            widthMin = adjustedWidth;
        }

        return widthMin;
    }

    /**
     * 计算画笔的粗细
     */
    private float computeWidth(float x1, float y1, long time1, float oldWidth, float x2, float y2, long time2) {
        // Speed term from distance over the interval; the nanoTime difference is divided by 1000
        // using integer division.
        float newPathLength = (float) Math.sqrt(distance(x2, y2, x1, y1) / ((time2 - time1) / 1000) * 100000);
        if (Float.isNaN(newPathLength)) {
            newPathLength = 0;
        }
        // Lower dpi uses a smaller base, so the width falls more slowly with speed.
        double exp = 0.01;
        if (getXDpi() < 300) {
            exp = 0.008;
        }
        if (getXDpi() < 180) {
            exp = 0.004;
        }
        // Maximum width times (1+exp)^(-speed²). Example: exp 0.01 and speed 10 give 1.01^-100,
        // about 0.37 of the maximum.
        float width = getBrushSize() * BrushSettings.xScale / getXDpi() * (float) Math.pow(exp + 1.0, -1.0 * newPathLength * newPathLength);

        float deltaWidth = 0;
        // Blends with the previous width, weighted 1:1.8 above brush size 15 and 1:1.5 otherwise,
        // so the width changes gradually.
        if (getBrushSize() - 15 > 0) {
            deltaWidth = (width * 1.0f + oldWidth * 1.8f) / 2.8f;
        } else {
            deltaWidth = (width * 1.0f + oldWidth * 1.5f) / 2.5f;
        }

        if (deltaWidth > getBrushSize() * BrushSettings.xScale / getXDpi()) {
            deltaWidth = getBrushSize() * BrushSettings.xScale / getXDpi();
        }

        return deltaWidth;
    }

}
