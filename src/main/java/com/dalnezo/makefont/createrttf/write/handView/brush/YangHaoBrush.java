/*
 * Draws a spray-like stroke of many small dots scattered around points placed between successive
 * touch positions. handleEvent converts each position into a scaled unit space. smoothedWidth then
 * computes a width that shrinks with speed and can react to pressure, and from the third move on
 * drawSegment sprays dots between the previous and current positions. Dot positions are mapped
 * back to pixels just before drawing. Position, time and width from the last event are kept in
 * fields, and ACTION_DOWN seeds them.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.dalnezo.makefont.LogUtil;

import java.util.Random;

class YangHaoBrush extends BaseBrush {

    private float lastX, lastY;
    private long lastTime;
    private float lastWidth;
    /**
     * True on down and for moves up to step 3; it fixes the dot count per sample at 1.5 times
     * minSamples.
     */
    private boolean fastStroke;
    /**
     * Reused buffer of x,y pairs for drawPoints, grown when a sample needs more dots.
     */
    private float[] points;
    /**
     * The fixed seed 10 gives each brush instance the same random sequence of dot positions.
     */
    private Random random;
    private Paint paint;

    YangHaoBrush(int brushIndex, Context context) {
        super(brushIndex, context);
        paint = new Paint(Paint.DITHER_FLAG);
        this.paint.setColor(Color.BLACK);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeJoin(Paint.Join.BEVEL);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.STROKE);
        // Here the stroke width is the dot size: 5 px below 300 dpi, 6 px otherwise.
        this.paint.setStrokeWidth(getXDpi() < 300 ? 5f : 6f);
        points = new float[200];
        random = new Random(10);
    }

    /**
     * 根据压力调整笔宽
     */
    private float clampWidth(float width, float pressure, float brushSize) {

        // pre equals pressure times (1 - screenHeight/yDpi); negative values are weighted five
        // times, positive ones twice.
        float pre = (pressure - ((pressure / getYDpi()) * BrushSettings.screenHeight));
        if (pre < 0) {
            pre = pre * 5;
        } else {
            pre = pre * 2;
        }

        // Mode 43969 ignores the speed width and uses pressure alone; mode 43970 takes the square
        // root of its product with the speed width; other modes keep the speed width.
        if (getPressureMode() == 43969) {
            width = Math.max(0f, brushSize * (0.7f + pre) * (1.1f + pre) * pressure * 5f);
        } else if (getPressureMode() == 43970) {
            width = Math.max(0f, brushSize * (0.7f + pre) * (1.2f + pre) * pressure * 5f * width);
            width = (float) Math.sqrt(width);
        }

        // The final width is 5 times its square root, capped at twice brushSize.
        width = ((float) Math.sqrt(width)) * 5f;
        if (width > brushSize * 2) {
            width = brushSize * 2;
        }
        return width;
    }

    private void drawSegment(float x, float oldX, float y, float oldY, float width, float oldWidth, int step) {
        LogUtil.logWarning("qHp", " BrushYangHao oldWidth = " + oldWidth + "   width = " + width);
        float dpiX = getXDpi();
        float dpiY = getYDpi();
        // The sample count is the Manhattan distance divided by BrushSettings.spacing, raised to
        // at least 2.
        float deltaX = Math.abs(x - oldX) + Math.abs(y - oldY);
        int samples = (int) deltaX / BrushSettings.spacing;
        // handleEvent passes its action code here, and ACTION_MOVE is 2, so this branch runs for
        // move events.
        if (step == 2 || step == 1) {
            if (samples < 2) {
                samples = 2;
            }
            float sc = this.speedFactor(x, oldX, y, oldY);
            // Samples start at 1/samples and end at the new point, so the old point, already
            // sprayed by the previous segment, is not sprayed again.
            for (int line = 1; line < samples + 1; line++) {
                float position = (float) line / (float) samples;
                boolean newStroke = this.fastStroke;
                float strokeWidth = (oldWidth - ((oldWidth - width) * position)) * sc;
                float strokeY = oldY - ((oldY - y) * position);
                float strokeX = oldX - ((oldX - x) * position);
                // The dot count depends only on the whole segment, so it is the same for every
                // sample; pressure mode doubles it.
                int count = this.stepCount(x, oldX, y, oldY, (int) dpiX, newStroke);
                if (isUsePressure()) {
                    count *= 2;
                }
                if (points.length < (count * 2)) {
                    points = new float[count * 2];
                }
                for (int y1 = 0; y1 < count; y1++) {
                    float px, py;
                    // About 30 percent of the dots land in a half-disc of radius strokeWidth on
                    // the positive-x side of the point. The rest spread up to about three
                    // strokeWidths toward negative x, inside a band bounded by two parabolas.
                    if (random.nextDouble() > 0.7) {
                        double px1 = random.nextDouble() * 13;
                        double py1 = 13 * 13 - px1 * px1;
                        py1 = Math.sqrt(py1);
                        py1 = py1 * random.nextDouble();
                        if (random.nextDouble() > 0.5)
                            py1 *= -1;
                        px = (float) (strokeX + px1 * (double) strokeWidth / 13.0);
                        py = (float) (strokeY + py1 / 13.0 * (double) strokeWidth);
                    } else {
                        double px1 = random.nextDouble() * -40;
                        double py1y = px1 * px1 * 0.01852 - 13 + (0.005165 * px1 * px1 + 26 - px1 * px1 * 0.01852) * random.nextDouble();
                        double py1 = -1 * py1y;
                        px = (float) (strokeX + px1 / 13.0 * (double) strokeWidth);
                        py = (float) (strokeY + py1 / 13.0 * (double) strokeWidth);
                    }
                    // Reverses the scaling from handleEvent to get back to pixel coordinates.
                    this.points[y1 * 2] = px / BrushSettings.xScale * dpiX;
                    this.points[y1 * 2 + 1] = py / BrushSettings.yScale * dpiY;
                }
                getCanvas().drawPoints(points, 0, count * 2, paint);
            }
        }
    }

    private int stepCount(float x, float oldX, float y, float oldY, int max, boolean fastStroke) {
        // km1 is sqrt(distance * 0.625); longer segments get fewer dots, since count is maxSamples
        // divided by (km1*xScale/max + 1) in integer steps, and it never drops below 5.
        float km1 = (float) Math.sqrt(distance(x, y, oldX, oldY) / 160000.0f * 100000.0f);
        int count = BrushSettings.maxSamples / ((int) (km1 * (double) BrushSettings.xScale) / max
                + 1);
        if (count < 5) {
            count = 5;
        }
        if (fastStroke) {
            count = (int) (BrushSettings.minSamples * 1.5);
        }
        return count;
    }

    private float speedWidth(float oldX, float oldY, long oldTime, float oldWidth, float x,
                             float y, long time) {
        float s = distance(x, y, oldX, oldY);
        long t = time - oldTime;
        // v comes from the distance over the elapsed time in whole seconds; a NaN result counts as
        // 0.
        float v = (float) Math.sqrt(s / (t / 1000) * 100000.0f);
        if (Float.isNaN(v)) {
            v = 0;
        }
        double sf = 0.01;
        if (getXDpi() < 300) {
            sf = 0.008;
        }
        if (getXDpi() < 180) {
            sf = 0.004;
        }
        // The target width is the full scaled brush size times (1+sf)^(-v²), so it falls toward 0
        // as speed grows, and falls faster at higher dpi, where sf is larger.
        float width = (getBrushSize() * BrushSettings.xScale / getXDpi()) * ((float) Math.pow(1 + sf, -1.0 * v * v));
        float mixPer;
        float mixWidth;
        // Averages with the previous width, weighting the old one 1.8 for brush sizes above 15 and
        // 1.5 otherwise; old 10 and target 4 with 1.5 give (15+4)/2.5 = 7.6.
        if (getBrushSize() - 15 > 0) {
            mixPer = 1.8F;
            mixWidth = oldWidth * mixPer + width;
            mixWidth = mixWidth / (1 + mixPer);
        } else {
            mixPer = 1.5F;
            mixWidth = oldWidth * mixPer + width;
            mixWidth = mixWidth / (1 + mixPer);
        }
        float maxWidth = (getBrushSize() * BrushSettings.xScale / getXDpi());
        float maxLimit = 0.5f * maxWidth;
        // The result is clamped between half of the scaled brush size and all of it.
        if (mixWidth < maxLimit) {
            mixWidth = maxLimit;
        }
        if (mixWidth > maxWidth) {
            mixWidth = maxWidth;
        }
        return mixWidth;
    }

    private float speedFactor(float x, float oldX, float y, float oldY) {
        boolean slow = false;
        float factor = 1f, ax = x - oldX, ay = y - oldY;
        // Movement more than 3 units left, while not more than 3 up, counts as slow and narrows
        // the dots' spread; movement more than 3 right and 3 down widens it.
        if (ax < -3 && ay > -3)
            slow = true;
        if (!isUsePressure()) {
            if (ax > 3 && ay > 3)
                factor = 1.5f;
            if (slow)
                factor = 0.75f;
        } else {
            if (ax > 3 && ay > 3)
                factor = 1.7f;
            if (slow)
                factor = 0.6f;
        }
        return factor;
    }

    private float smoothedWidth(float x, float oldX, float y, float oldY, long time, long oldTime,
                                float oldWidth, float pressure) {
        float width = speedWidth(oldX, oldY, oldTime, oldWidth, x, y, time);
        // Pressure adjusts the speed width only when pressure is enabled.
        if (isUsePressure()) {
            width = clampWidth(width, pressure, getBrushSize());
        }
        return width;
    }

    @Override
    public boolean handleEvent(int action, int step, long time, float x, float y, float pressure) {
        boolean isHandle;
        // Positions are converted from pixels into a dpi-independent unit space, which drawSegment
        // reverses.
        x = (x / getXDpi()) * BrushSettings.xScale;
        y = (y / getYDpi()) * BrushSettings.yScale;
        if (action == MotionEvent.ACTION_DOWN) {
            this.fastStroke = true;
            this.lastX = x;
            this.lastY = y;
            this.lastTime = time;
            // The stroke starts at the full scaled brush size.
            this.lastWidth = (getBrushSize() * BrushSettings.xScale) / getXDpi();
        } else if (action == MotionEvent.ACTION_MOVE) {
            this.fastStroke = step <= 3;
            float w = smoothedWidth(x, lastX, y, lastY, time, lastTime, lastWidth, pressure);
            // Moves before step 3 still update the position and width, so the first drawn segment
            // starts from smoothed values.
            if (step >= 3) {
                drawSegment(x, lastX, y, lastY, w, this.lastWidth, action);
            }
            this.lastX = x;
            this.lastY = y;
            this.lastTime = time;
            this.lastWidth = w;
        }
        // Reports the event as handled only from the third step on.
        isHandle = step > 2;
        return isHandle;
    }
}
