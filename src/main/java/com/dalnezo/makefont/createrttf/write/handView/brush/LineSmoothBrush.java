/*
 * Draws a smoothed stroke that gets thinner as the pointer moves farther between events. Each move
 * draws a quadratic Bézier curve. It runs from the previous smoothed point to the midpoint of the
 * last and current points, with the last point as control. The curve is drawn as 50 short lines
 * whose widths taper from the previous width toward the new one. handleEvent resets the per-stroke
 * state when pointerId is 0, and otherwise updates it after each segment is drawn.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

class LineSmoothBrush extends BaseBrush {
    /**
     * End width of the previous segment; 0 marks a fresh stroke where no segment has been drawn
     * yet.
     */
    private float currentWidth;
    /**
     * Clamped distance of the previous move, which computeWidth adds to the current one; reset to
     * 10 at each stroke start.
     */
    private float lastLength;
    private boolean drawing;
    //画笔
    private final Paint paint = new Paint(Paint.DITHER_FLAG);
    private float lastPressure;
    private float lastX;
    private float lastY;
    /**
     * End point of the previous curve (a midpoint), which becomes the start of the next curve.
     */
    private float smoothX;
    private float smoothY;

    LineSmoothBrush(int brush, Context context) {
        super(brush, context);
        //初始化绘制画笔
        paint.setAntiAlias(true);//设置画笔抗锯齿
        paint.setDither(true);//设置图像抖动
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.BEVEL);// 拐角风格：BEVEL（斜角）
        paint.setStrokeCap(Paint.Cap.ROUND);// 笔触风格
        paint.setStyle(Paint.Style.STROKE);//设置空心
    }

    //根据移动距离(及压感)计算线宽
    private float computeWidth(float x, float y, float pressure, float scaledBrushSize) {
        float distance = distance(lastX, lastY, x, y);
        if (distance < 10.0f) {
            distance = 10.0f;
        }
        if (distance > 130.0f) {
            distance = 130.0f;
        }


        // Both lengths are clamped to 10..130, so the denominator ranges from 150 to 390. With a
        // size of 10, slow moves give 2000/150 ≈ 13.3 and fast moves give 2000/390 ≈ 5.1.
        float width = (scaledBrushSize * 200.0f) / ((lastLength + distance) + 130.0f);
        if (isUsePressure()) {
            float pressure_Disparity = pressure - lastPressure;
            float INTENSITY;
            // Falling pressure is weighted 5 and rising pressure 2. A change of 0.1 gives
            // INTENSITY 0.5 when pressure drops and 0.2 when it rises.
            if (pressure_Disparity < 0.0f) {
                INTENSITY = -pressure_Disparity * 5.0f;
            } else {
                INTENSITY = pressure_Disparity * 2.0f;
            }
            float widthEstimated = (1.2f + INTENSITY) * scaledBrushSize * (INTENSITY + 0.7f) * pressure * 5.0f;
            // Mode 43969 uses the pressure estimate alone, and 43970 uses the geometric mean of
            // the estimate and the distance width. Any other mode keeps the distance width.
            if (getPressureMode() == 43969) {
                width = widthEstimated;
            } else if (getPressureMode() == 43970) {
                width = (float) Math.sqrt(widthEstimated * width);
            }
            // The square root compresses the range before the cap; for example, a width of 16
            // becomes 20.
            width = ((float) Math.sqrt(width)) * 5.0f;
            float maxWidth = scaledBrushSize * 2.0f;
            if (width > maxWidth) {
                width = maxWidth;
            }
        }
        // Stored after the width is computed, because the formula needs the previous move's
        // length.
        lastLength = distance;
        return width;
    }

    /**
     * The parameter currentWidth is the new end width and shadows the field. The field still holds
     * the previous width while the loop runs.
     */
    private void drawSegment(float currentWidth, float currentX, float currentY) {
        float fx = lastX;
        float fy = lastY;

        float cx = (fx + currentX) / 2.0f;
        float cy = (fy + currentY) / 2.0f;
        float sx = smoothX;
        float sy = smoothY;

        int numSub = 50;

        float cpx = 0.0f;
        float cpy = 0.0f;

        float sx1 = 0.0f;
        float sy1 = 0.0f;

        for (int i = 0; i < numSub; i++) {

            {
                //当前线段上的点  t为百分比
                float t = (float) i / (float) numSub;
                // (t-1)^2 equals (1-t)^2, the start-point weight, so t=0 lands exactly on the
                // previous smoothed point.
                float t2MinusOne = (t - 1) * (t - 1);
                //二次贝塞尔曲线
                cpx = t2MinusOne * sx + 2 * t * (1 - t) * fx + t * t * cx;
                cpy = t2MinusOne * sy + 2 * t * (1 - t) * fy + t * t * cy;

            }
            {
                //曲线上的下一个点
                float t = (float) Math.min(numSub - 1, i + 1) / (float) numSub;
                float t2MinusOne = (t - 1) * (t - 1);
                sx1 = t2MinusOne * sx + 2 * t * (1 - t) * fx + t * t * cx;
                sy1 = t2MinusOne * sy + 2 * t * (1 - t) * fy + t * t * cy;

            }

            float currentPercent = (float) i / (float) numSub;
            // Width moves linearly from the previous width toward the new one. Going from 10 to 5,
            // step 0 draws 10 and step 25 draws 7.5.
            float subWidth = this.currentWidth - (this.currentWidth - currentWidth) * currentPercent;
            this.paint.setStrokeWidth(subWidth);
            getCanvas().drawLine(cpx, cpy, sx1, sy1, this.paint);
        }

        // The next curve starts here, which keeps consecutive segments joined.
        smoothX = cx;
        smoothY = cy;
    }

    @Override
    public boolean handleEvent(int actionType,
                               int pointerId,
                               long downTime,
                               float x, float y,float pressure) {
        // A pointerId of 0 starts a stroke without drawing; any other id continues the stroke.
        if (pointerId == 0) {
            this.lastX = x;
            this.lastY = y;
            this.lastPressure = pressure;
            this.currentWidth = 0.0f;
            this.smoothX = lastX;
            this.smoothY = lastY;
            this.lastLength = 10.0f;
            this.drawing = false;
        } else if (x != this.lastX || y != this.lastY) {
            // An event at the same position as the last one is skipped and leaves all state
            // unchanged.
            this.drawing = true;
            // The scaled size is doubled here, so the pressure cap becomes four times
            // scaledBrushSize.
            float currentWidth = computeWidth(x, y, pressure, getScaledBrushSize() * 2.0f);
            // The first move after a reset copies the new width, so the first segment is not
            // tapered.
            if (this.currentWidth == 0.0f) {
                this.currentWidth = currentWidth;
            }
            // Runs before lastX and lastY are updated, because drawSegment uses them as the
            // control point.
            drawSegment(currentWidth, x, y);
            this.lastX = x;
            this.lastY = y;
            this.lastPressure = pressure;
            this.currentWidth = currentWidth;
        }
        // Becomes true once any move of the current stroke has drawn, and is false after a reset
        // until then.
        return this.drawing;
    }
}
