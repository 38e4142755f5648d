/*
 * Draws a scattered, bristly stroke by spraying many small points around each position along the
 * pen path. handleEvent converts touch coordinates into a scaled space (divided by dpi, multiplied
 * by the BrushSettings scale) and records the start on ACTION_DOWN. On ACTION_MOVE it gets a width
 * from speed, and optionally pressure, through nextWidth before calling drawSegment. drawSegment
 * steps from the stored previous point to the new one, scatters pseudo-random points around each
 * interpolated position and converts them back to pixels for drawing. The previous point, time and
 * width fields carry state between calls, and the Random and the points buffer are reused for
 * every segment.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.dalnezo.makefont.LogUtil;

import java.util.Random;

class LangHaoBrush extends BaseBrush {

    private Paint paint;
    private boolean isSlow;
    /**
     * Reusable x,y buffer for drawPoints; drawSegment replaces it with a larger one when a step
     * needs more room, and never shrinks it.
     */
    private float[] points;
    private float lastX, lastY, lastWidth;
    private long lastTime;
    /**
     * The fixed seed gives every instance the same sequence of scatter offsets.
     */
    private Random random;

    LangHaoBrush(int brushIndex, Context context) {
        super(brushIndex, context);

        paint = new Paint(Paint.DITHER_FLAG);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getXDpi() < 300 ? 5 : 6);
        points = new float[1000];

        random = new Random(10);
    }

    /**
     * Turns pressure into a width. B is the pressure minus itself scaled by screenHeight / yDpi,
     * amplified five times when negative and twice otherwise. In the first pressure mode the width
     * comes from pressure alone; in the second it is multiplied by the incoming speed width and
     * square-rooted. Any other mode passes the incoming width straight on. The result is then
     * square-rooted, multiplied by 5 and capped at twice width, which nextWidth sets to the brush
     * size.
     */
    private float computeWidth(float pressureWidth, float pressure, float width) {
        float B = 0;
        float pressureChange = pressure - pressure / getYDpi() * BrushSettings.screenHeight;
        if (pressureChange < 0) {
            B = pressureChange * 5;
        } else {
            B = pressureChange * 2;
        }
        if (getPressureMode() == 43969) {
            pressureWidth = Math.max(0f, (1.1f + B) * width * (0.7f + B) * pressure * 5);
        } else if (getPressureMode() == 43970) {
            pressureWidth = Math.max(0f, (1.2f + B) * width * (0.7f + B) * pressure * 5 * pressureWidth);
            pressureWidth = (float) Math.sqrt(pressureWidth);
        }
        pressureWidth = (float) Math.sqrt(pressureWidth) * 5;

        if (pressureWidth > width * 2) {
            pressureWidth = width * 2;
        }
        return pressureWidth;
    }


    /**
     * Splits the move into steps (Manhattan distance over BrushSettings.spacing, at least 2) and
     * draws one point cloud per step. Because i runs from 1 to steps, positions go from one step
     * past the previous point up to and including the current point. The width is interpolated the
     * same way and scaled by speedFactor.
     */
    private void drawSegment(Canvas canvas, float currentX, float lastX, float currentY, float lastY,
                             float currentWidth, float lastWidth, int count) {
        LogUtil.logWarning("test", " BrushLangHao oldWidth = " + lastWidth + "   width = " + currentWidth);
        float xDpi = getXDpi();
        float yDpi = getYDpi();

        int steps = (int) (Math.abs(currentX - lastX) + Math.abs(currentY - lastY)) / BrushSettings.spacing;

        if (steps < 2) {
            steps = 2;
        }

        float rate = speedFactor(currentX, lastX, currentY, lastY);
        for (int i = 1; i < steps + 1; i++) {
            float bdr = i / (float) steps;
            boolean slow = isSlow;
            float width2 = (lastWidth - (lastWidth - currentWidth) * bdr) * rate;
            float op = lastY - (lastY - currentY) * bdr;
            float oq = lastX - (lastX - currentX) * bdr;

            // The count depends on segment length, is fixed when isSlow, and is doubled with
            // pressure input.
            int pointCount = pointCount(currentX, lastX, currentY, lastY, (int) xDpi, slow);

            if (isUsePressure()) {
                pointCount *= 2;
            }

            // Each point takes two floats, so the buffer is enlarged before drawPoints reads
            // pointCount * 2 values.
            if (points.length < pointCount * 2) {
                points = new float[pointCount * 2];
            }
            double x1 = 0;
            double y1 = 0;
            for (int j = 0; j < pointCount; j++) {
                // About 30% of points land in a half-disc of radius 13 on the +x side of the step
                // position, and the rest in a tail reaching 40 units toward -x. Both shapes use a
                // 13-unit frame scaled by width2 / 13, so the cloud grows with the width.
                if (random.nextDouble() > 0.7) {
                    x1 = random.nextDouble() * 13;
                    y1 = Math.sqrt(169 - x1 * x1) * random.nextDouble();
                    if (random.nextDouble() > 0.5) {
                        y1 *= -1;
                    }
                    points[2 * j] = (float) (oq + x1 * width2 / 13);
                    points[2 * j + 1] = (float) (op + y1 / 13 * width2);
                } else {
                    // For x1 in (-40, 0], y1 lies between 13 - 0.01852·x1² and -(13 +
                    // 0.005165·x1²); at x1 = -40 that is about -16.6 to -21.3, so the tail narrows
                    // and bends as it extends.
                    x1 = random.nextDouble() * -40;
                    double curve = x1 * x1 * 0.01852;
                    y1 = (curve - 13 + (0.005165 * x1 * x1 + 26 - curve) * random.nextDouble()) * -1;
                    points[2 * j] = (float) (oq + x1 / 13 * width2);
                    points[2 * j + 1] = (float) (op + y1 / 13 * width2);
                }
                // Inverse of the conversion at the top of handleEvent, giving pixel positions for
                // the canvas.
                points[2 * j] = points[2 * j] / BrushSettings.xScale * xDpi;
                points[2 * j + 1] = points[2 * j + 1] / BrushSettings.yScale * yDpi;

            }
            canvas.drawPoints(points, 0, pointCount * 2, paint);
        }
    }

    /**
     * Fewer points for longer moves: v is the square root of the distance times 100000 / 160000,
     * and maxSamples is divided by (int)(v·xScale) / unit + 1 (integer division, unit being the x
     * dpi), so short moves keep maxSamples. The result is at least 5, and a slow move uses
     * minSamples · 1.5 instead.
     */
    private int pointCount(float x, float x1, float y, float y1, int unit, boolean slow) {
        float l = distance(x, y, x1, y1);
        double v = (float) Math.sqrt(l / (400 * 400) * 100000);
        int pointCount = BrushSettings.maxSamples / ((int) (v * BrushSettings.xScale) / unit + 1);

        if (pointCount < 5) {
            pointCount = 5;
        }
        if (slow) {
            pointCount = (int) (BrushSettings.minSamples * 1.5);
        }
        return pointCount;
    }


    /**
     * Speed-based width in the scaled space, with base = brush size · xScale / xDpi. It decays as
     * (1 + i)^(-v²), where i is 0.004 below 180 dpi, 0.008 below 300 and 0.01 otherwise, so
     * lower-dpi screens thin more slowly. The result is blended with the previous width (1.8 : 1
     * for brushes above 15, else 1.5 : 1) and clamped to between 0.2 and 1 times the base.
     */
    private float computeTargetWidth(float lastX, float lastY, long lastTime, float lastWidth, float x, float y, long t) {
        float distance = distance(x, y, lastX, lastY);
        float v = (float) Math.sqrt(distance / ((t - lastTime) / 1000) * 100000);
        if (Float.isNaN(v)) {
            v = 0;
        }

        double i = 0.01;
        if (getXDpi() < 180) {
            i = 0.004;
        } else if (getXDpi() < 300) {
            i = 0.008;
        }
        float targetWidth = getBrushSize() * BrushSettings.xScale / (getXDpi()) * (float) Math.pow((i + 1), -1.0 * v * v);
        if (getBrushSize() - 15 > 0) {
            targetWidth = (lastWidth * 1.8f + targetWidth * 1) / 2.8f;
        } else {
            targetWidth = (lastWidth * 1.5f + targetWidth * 1) / 2.5f;
        }
        if (targetWidth < getBrushSize() * BrushSettings.xScale / (getXDpi()) * 0.2f) {
            targetWidth = getBrushSize() * BrushSettings.xScale / (getXDpi()) * 0.2f;
        }
        if (targetWidth > getBrushSize() * BrushSettings.xScale / (getXDpi())) {
            targetWidth = getBrushSize() * BrushSettings.xScale / (getXDpi());
        }
        return targetWidth;
    }

    /**
     * Scales the width by direction of travel. Moving right and down by more than 3 each widens it
     * (1.7 with pressure, 1.5 without). Moving left by more than 3 while y drops by no more than 3
     * narrows it (0.6 or 0.75). Any other move keeps 1. The two cases cannot both hold, since one
     * needs x to grow by over 3 and the other to shrink by over 3.
     */
    private float speedFactor(float x, float lastX, float y, float lastY) {
        boolean upLeft = (x - lastX < -3) && (y - lastY > -3);
        float factor = 1.0f;
        if (isUsePressure()) {
            if (x - lastX > 3 && y - lastY > 3) {
                factor = 1.7f;
            }
            if (upLeft) {
                factor = 0.6f;
            }
        } else {
            if (x - lastX > 3 && y - lastY > 3) {
                factor = 1.5f;
            }
            if (upLeft) {
                factor = 0.75f;
            }
        }
        return factor;
    }

    private float nextWidth(float x, float lastX, float y, float lastY,
                            long t, long lastTime, float lastWidth, float pressure) {
        // With pressure enabled, the speed width is only an input to computeWidth, whose result
        // replaces it.
        float nextWidth = computeTargetWidth(lastX, lastY, lastTime, lastWidth, x, y, t);
        if (isUsePressure()) {
            nextWidth = computeWidth(nextWidth, pressure, getBrushSize());
        }
        return nextWidth;
    }


    @Override
    public boolean handleEvent(int eventAction, int historySize, long time, float x, float y, float pressure) {
        x = x / getXDpi() * BrushSettings.xScale;
        y = y / getYDpi() * BrushSettings.yScale;
        boolean handled = false;
        switch (eventAction) {
            case MotionEvent.ACTION_MOVE:
                // Three or fewer history samples count as slow, which fixes the point count in
                // pointCount.
                isSlow = historySize <= 3;
                float w = nextWidth(x, lastX, y, lastY, time, lastTime, lastWidth, pressure);
                // Moves with fewer than 3 history samples only update the stored state, so the
                // next drawn segment starts here.
                if (historySize >= 3) {
                    drawSegment(getCanvas(), x, lastX, y, lastY, w, lastWidth, eventAction);
                }
                lastX = x;
                lastY = y;
                lastTime = time;
                lastWidth = w;
                break;
            case MotionEvent.ACTION_DOWN:
                isSlow = true;
                this.lastX = x;
                this.lastY = y;
                this.lastTime = time;
                // The stroke starts at the full base width, the upper clamp in computeTargetWidth.
                this.lastWidth = getBrushSize() * BrushSettings.xScale / (getXDpi());
                break;

        }

        // Other actions, such as ACTION_UP, change no state; the return depends only on
        // historySize.
        handled = historySize > 2;
        return handled;
    }

}
