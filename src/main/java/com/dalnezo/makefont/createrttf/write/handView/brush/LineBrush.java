/*
 * Draws a smooth ink line whose width varies along the stroke. On each move, computeWidth derives
 * a width from the distance moved and, optionally, from the change in pressure. drawCurveTail then
 * draws a quadratic curve from the previous midpoint, through the last point, to the midpoint of
 * the last and new points, as 50 short lines whose width blends from the previous width. The
 * three-point history shifts after each move. On ACTION_UP, strokes with step above 3 call
 * drawSegment five times with falling force, extending a tapering tip past the last point.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

class LineBrush extends BaseBrush {

    /**
     * One paint is shared by every draw; only its stroke width changes from line to line.
     */
    private final Paint paint;
    private float pressure;

    /**
     * End of the last drawn curve; each new curve starts here, so the pieces join.
     */
    private float lastMidX;
    private float lastMidY;
    private float lastDistance;

    /**
     * historyX1/Y1 is the newest point, and X2/Y2 and X3/Y3 are the two before it.
     */
    private float historyX1;
    private float historyY1;
    private float historyX2;
    private float historyY2;
    private float historyX3;
    private float historyY3;
    /**
     * previousWidth is the width the next curve starts from; currentWidth is the width drawSegment
     * scales down for the tip.
     */
    private float previousWidth;
    private float currentWidth;

    private boolean moved;

    LineBrush(int brushIndex, Context context) {
        super(brushIndex, context);
        this.paint = new Paint(Paint.DITHER_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setColor(Color.BLACK);
        this.paint.setStrokeJoin(Paint.Join.BEVEL);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    private void drawSegment(float force) {
        float newWidth, x, y;
        float x0 = historyX1;
        float y0 = historyY1;
        float x1 = historyX2;
        float y1 = historyY2;
        float x2 = historyX3;
        float y2 = historyY3;

        //开始计算控制点曲率
        float d1, d2;
        d1 = x1 - x0;
        // d1 weighs the last x step against the one before: steps of 3 then 1 give 3/4 * force; it
        // stays 0 when the last x step is 0, which also avoids 0/0.
        if (0 != d1) {
            d1 = (Math.abs(d1) / (Math.abs(d1) + Math.abs(x2 - x1))) * force;
        } else {
            d1 = 0;
        }
        d2 = y1 - y0;
        if (0 != d2) {
            d2 = (Math.abs(d2) / (Math.abs(d2) + Math.abs(y2 - y1))) * force;
        } else {
            d2 = 0;
        }
        // The control point extends past x0, away from x1: with d1 0, x0 10 and x1 0 it is (2*20 +
        // 15)/3.5 ≈ 15.7, so the tip keeps its direction.
        float control1X = (2.0f * (x0 + (d1 + 1.0f) * (x0 - x1)) + 1.5f * x0) / 3.5f;
        float control1Y = (2.0f * (y0 + (d2 + 1.0f) * (y0 - y1)) + 1.5f * y0) / 3.5f;
        //结束计算控制点曲率

        //控制点P3,贝塞尔曲线的结束点
        float midX = (x0 + control1X) / 2;
        float midY = (y0 + control1Y) / 2;

        previousWidth = currentWidth;

        //偏移量计算半径
        newWidth = (float) Math.pow(force, Math.max(0, 1.0f - ((d1 + d2) * 0.5f) / 2)) * currentWidth;
        currentWidth = newWidth;
        float p01, p1, p21;
        //分段数
        int pointsNum = 50;
        for (int line = 0; line < pointsNum; line++) {
            //求曲线坐标点(x,y)计算公式:x=(1-t)^2*P1x+(1-t)*2t*Px+t^2*P3x;y=(1-t)^2*P1y+(1-t)*2t*Py+t^2*P3y
            //Px,Py为控制点的二维坐标,P1,P3为曲线的起始点,t的取值为0~1
            float t1 = (float) line / pointsNum;
            // t2 is capped at 49/50, so the last of the 50 lines has zero length and the curve
            // stops at t 0.98.
            float t2 = (float) Math.min(pointsNum - 1, line + 1) / pointsNum;
            p01 = (1 - t1) * (1 - t1);
            p1 = t1 * 2 * (1 - t1);
            p21 = t1 * t1;
            x = p01 * lastMidX + p1 * x0 + p21 * midX;
            y = p01 * lastMidY + p1 * y0 + p21 * midY;

            p01 = (1 - t2) * (1 - t2);
            p1 = t2 * 2 * (1 - t2);
            p21 = t2 * t2;
            float maxX = p01 * lastMidX + p1 * x0 + p21 * midX;
            float maxY = p01 * lastMidY + p1 * y0 + p21 * midY;

            paint.setStrokeWidth(this.previousWidth - (this.previousWidth - newWidth) * t1);
            getCanvas().drawLine(x, y, maxX, maxY, paint);
        }
        lastMidX = midX;
        lastMidY = midY;

        // The extended control point becomes the newest history point, so each of the five calls
        // moves the tip further out.
        historyX3 = historyX2;
        historyX2 = historyX1;
        historyX1 = control1X;

        historyY3 = historyY2;
        historyY2 = historyY1;
        historyY1 = control1Y;
    }

    private float computeWidth(float x, float y, float pressure, float brushSize) {

        // The step from the last point is clamped to 10..130 and added to the previous step, kept
        // in lastDistance.
        float s = distance(historyX1, historyY1, x, y);
        if (s < 10.0f) {
            s = 10.0f;
        } else if (s > 130.0f) {
            s = 130.0f;
        }

        float width;
        if (!isUsePressure()) {
            // Faster movement thins the line: with brushSize 20, 200*20/(10+10+130) ≈ 26.7, while
            // steps of 130 and 130 give 200*20/390 ≈ 10.3.
            width = 200f * brushSize / (lastDistance + s + 130.0f);
        } else {
            width = 200f * brushSize / (lastDistance + s + 130.0f);
            // Falling pressure counts five times its change and rising pressure twice, both as
            // positive amounts.
            float pre = pressure - this.pressure;

            if (pre < 0) {
                pre = -pre * 5;
            } else {
                pre = pre * 2;
            }

            float pressureWidth = brushSize * (0.7f + pre) * (1.2f + pre) * pressure * 5f;

            // Mode 43969 uses the pressure width alone and 43970 the geometric mean with the
            // distance width; other modes keep the distance width.
            if (this.getPressureMode() == 43969) {
                width = pressureWidth;
            } else if (this.getPressureMode() == 43970) {
                width = (float) Math.sqrt(pressureWidth * width);
            }

            // With pressure, the width becomes 5 times its square root, capped at twice brushSize.
            width = ((float) Math.sqrt(width)) * 5f;
            if (width > brushSize * 2) {
                width = brushSize * 2;
            }
        }
        lastDistance = s;
        return width;
    }

    private void drawCurveTail(float width, float x, float y) {

        // The curve ends at the midpoint of the last and new points and uses the last point as its
        // control, so the line passes near the touch points rather than through them.
        float c2 = (historyX1 + x) / 2.0F;
        float d2 = (historyY1 + y) / 2.0F;

        int doublePointsNum = 50;
        for (int line = 0; line < doublePointsNum; line++) {
            //求曲线坐标点**x,y**计算公式:x=(1-i)^2*aX+(1-i)*2i*bX+i^2*cX;y=(1-i)^2*aY+(1-i)*2i*bY+i^2*cY;
            //bX,bY为单一控制点的二维坐标,aX,aY为曲线的起始点
            float t1 = (float) line / doublePointsNum;
            float t2 = (float) Math.min(doublePointsNum - 1, line + 1) / doublePointsNum;
            float p01 = (1 - t1) * (1 - t1);
            float p1 = t1 * 2 * (1 - t1);
            float p21 = t1 * t1;
            float pointX = p01 * this.lastMidX + p1 * this.historyX1 + p21 * c2;
            float pointY = p01 * this.lastMidY + p1 * this.historyY1 + p21 * d2;

            p01 = (1 - t2) * (1 - t2);
            p1 = t2 * 2 * (1 - t2);
            p21 = t2 * t2;
            float nextPointX = p01 * this.lastMidX + p1 * this.historyX1 + p21 * c2;
            float nextPointY = p01 * this.lastMidY + p1 * this.historyY1 + p21 * d2;

            paint.setStrokeWidth(this.previousWidth - (this.previousWidth - width) * t1);
            getCanvas().drawLine(pointX, pointY, nextPointX, nextPointY, paint);
        }

        this.lastMidX = c2;
        this.lastMidY = d2;
    }

    @Override
    public boolean handleEvent(int action, int step, long time, float x, float y, float pressure) {
        // Down resets the history to the touch point, and previousWidth 0 marks that no width is
        // known yet.
        if (step == 0) {
            this.historyX1 = historyX2 = historyX3 = x;
            this.historyY1 = this.historyY2 = this.historyY3 = y;
            this.pressure = pressure;
            this.previousWidth = 0.0f;
            lastDistance = 10.0f;
            lastMidX = x;
            lastMidY = y;
            moved = false;
        } else {
            //每滑动一次则计算并绘图一次
            if (x != this.historyX1 || y != this.historyY1) {
                moved = true;
                float width = this.computeWidth(x, y, pressure, this.getScaledBrushSize() * 2);
                // On the first move the curve starts at the computed width instead of growing from
                // 0.
                if (this.previousWidth == 0.0f) {
                    this.previousWidth = width;
                }
                this.drawCurveTail(width, x, y);
                this.historyX3 = this.historyX2;
                this.historyX2 = this.historyX1;
                this.historyX1 = x;
                this.historyY3 = this.historyY2;
                this.historyY2 = this.historyY1;
                this.historyY1 = y;
                this.pressure = pressure;
                this.previousWidth = width;
            }
        }

        //抬笔后绘制笔锋
        if (action == MotionEvent.ACTION_UP) {
            currentWidth = previousWidth;

            //点数大于3才绘制笔锋
            if (step > 3) {
                for (int i = 1; i < 6; i++) {
                    this.drawSegment((6 - i) / 6f);
                }
            }
        }

        // Reports whether any move in this stroke changed position.
        return moved;
    }
}
