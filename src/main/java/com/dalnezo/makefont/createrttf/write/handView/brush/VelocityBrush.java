/*
 * Draws a stroke whose width depends on how far the pointer moved in physical units, and
 * optionally on pressure changes. Each move computes a raw width sample against the last stored
 * point and blends it with the previous width. The segment from the prior point to the new one is
 * drawn as six straight pieces. Their widths step from the previous segment's end width toward the
 * new one. The point list and the two width fields carry state from one move to the next.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.createrttf.write.handView.point.TracePoint;

import java.util.ArrayList;

class VelocityBrush extends BaseBrush {
    /**
     * Points of the current stroke in screen pixels; the last one is the reference for the next
     * sample.
     */
    private ArrayList<TracePoint> points;
    /**
     * Width at the start of the segment being drawn; after each draw it becomes that segment's end
     * width.
     */
    private float initialWidth;
    private Paint paint;
    private Path path;
    /**
     * Smoothed width carried from move to move; a down event does not reset it.
     */
    private float lastWidth;



    VelocityBrush(int brush, Context context) {
        super(brush, context);
        this.points = new ArrayList<>();
        this.paint = new Paint(Paint.DITHER_FLAG);
        //设置笔画是否抗锯齿 抗锯齿效果会更好但是也更费时间
        this.paint.setAntiAlias(true);//设置画笔抗锯齿
        this.paint.setDither(true); //设置图像抖动
        this.paint.setColor(Color.BLACK);//设置画笔颜色
        this.paint.setStrokeJoin(Paint.Join.BEVEL);// 拐角风格：BEVEL（斜角）
        this.paint.setStrokeCap(Paint.Cap.ROUND);// 笔触风格
        this.paint.setStyle(Paint.Style.STROKE);//设置空心
        this.path = new Path();
    }

    //平滑上一次的宽度与新采样宽度，并在不使用压感时限制宽度范围
    private float computeWidth(float javaPressure, float brushSize, float[] sample, ArrayList<TracePoint> points) {
        // When called from drawStroke, javaPressure is the previous width. The blend leans more on
        // it the further it drifts from the sample. Previous 10 and sample 12 differ by 2/12 ≈
        // 0.17, giving (2*10+12)/3 ≈ 10.67. A difference of 0.4 or more weights it 5 to 1.
        float dis;

        float currentGbi = getXDpi();
        if (!isUsePressure()) {
            float pressureDisparity = Math.abs((javaPressure - sample[2]) / sample[2]);
            // Without pressure, strokes of fewer than 10 points take the sample width directly and
            // ignore the previous width.
            if(points.size() < 10 ){
                dis = sample[2];
            }else if (pressureDisparity < 0.2f && points.size() > 10) {
                dis = ((javaPressure * 2.0f) + sample[2]) / (2.0f + 1.0f);
            } else if (pressureDisparity < 0.3f && points.size() > 10) {
                dis = ((javaPressure * 3.0f) + sample[2]) / (3.0f + 1.0f);
            } else if (pressureDisparity < 0.4f && points.size() > 10) {
                dis = ((javaPressure * 4.0f) + sample[2]) / (4.0f + 1.0f);
            } else{
                dis = ((javaPressure * 5.0f) + sample[2]) / (5.0f + 1.0f);
            }
            // Only without pressure is the width clamped to 0.2..1.2 × brushSize /
            // BrushSettings.xScale × xDpi.
            if (dis > ((brushSize * 1.2f) / BrushSettings.xScale) * currentGbi) {
                dis = ((brushSize * 1.2f) / BrushSettings.xScale) * currentGbi;
            } else if (dis < ((brushSize * 0.2f) / BrushSettings.xScale) * currentGbi) {
                dis = ((brushSize * 0.2f) / BrushSettings.xScale) * currentGbi;
            }
        } else {
            // With pressure, the same blend applies from the first point and no clamp follows.
            float abs = Math.abs((javaPressure - sample[2]) / sample[2]);
            if (abs < 0.2f) {
                dis = ((2.0f * javaPressure) + sample[2]) / 3.0f;
            } else if (abs < 0.3f) {
                dis = ((3.0f * javaPressure) + sample[2]) / 4.0f;
            } else if (abs < 0.4f) {
                dis = ((4.0f * javaPressure) + sample[2]) / 5.0f;
            } else {
                dis = ((5.0f * javaPressure) + sample[2]) / 6.0f;
            }
        }

        return dis;
    }

    /**
     * @return {x, y, 根据移动距离(及压感)算出的宽度}
     */
    private float[] computeSample(float x, float y, float pressure, ArrayList<TracePoint> points, float brushSize) {
        // Reads the last stored point as the previous position and pressure, so at least one point
        // must be stored.
        float dis;
        float xResol = getXDpi();
        float yResol = getYDpi();
        // Dividing by dpi turns pixels into inches before the BrushSettings scales apply, so the
        // distance SD does not depend on screen density.
        float xs = (x / xResol) * BrushSettings.xScale;
        float ys = (y / yResol) * BrushSettings.yScale;
        float[] sampleX = new float[3];
        float xPf = (points.get(points.size() - 1).getX() / xResol) * BrushSettings.xScale;
        float yPf = (points.get(points.size() - 1).getY() / yResol) * BrushSettings.yScale;
        float pressure_xPf = points.get(points.size() - 1).getPressure();
        float xD = xPf - xs;
        float yD = yPf - ys;
        float SD = (float) Math.sqrt(xD * xD + yD * yD);
        float pressureDisparity;
        float INTENSITY;
        pressureDisparity = pressure - pressure_xPf;
        if (pressureDisparity < 0.0f) {
            INTENSITY = -pressureDisparity * 5.0f;
        } else {
            INTENSITY = pressureDisparity * 2.0f;
        }
        // With only one stored point, the speed term uses a fixed 3 instead of SD. A larger SD
        // raises xz and lowers the width. For brushSize 10 and xz = 3^0.9+9 ≈ 11.69, the result is
        // 300/(10^0.6 + 70.1^0.6) ≈ 300/16.8 ≈ 17.9.
        float xz = (float) ((points.size() <= 1 ? Math.pow(3.0, 0.9) : Math.pow(SD, 0.9)) + 9.0);

        dis = 30.0f * brushSize / (float) (Math.pow(brushSize, 0.6) + Math.pow(xz * 6.0f, 0.6));
        if (isUsePressure()) {
            // Pressure shaping matches the distance width elsewhere. 43969 takes the estimate,
            // 43970 takes the geometric mean, and then sqrt×5 is capped at twice brushSize.
            float widthEstimated = (1.2f + INTENSITY) * brushSize * (INTENSITY + 0.7f) * pressure * 5.0f;
            if (getPressureMode() == 43969) {
                dis = widthEstimated;
            } else if (getPressureMode() == 43970) {
                dis = (float) Math.sqrt(widthEstimated * dis);
            }
            dis = (float) Math.sqrt(dis) * 5.0f;
            float maxWidth = brushSize * 2.0f;
            if (dis > maxWidth) {
                dis = maxWidth;
            }
        }
        // The position is returned in pixels; only the width uses the scaled units.
        sampleX[0] = x;
        sampleX[1] = y;
        sampleX[2] = dis;
        return sampleX;
    }

    private void drawStroke(Canvas canvas, float x, float y, float pressure) {
        float brushSize = this.getBrushSize();

        LogUtil.logWarning("qHp", "BrushGangBi brushWidth = " + brushSize);
        float[] sample = computeSample(x, y, pressure, this.points, getBrushSize());

        int i = 0;
        // Added after sampling, so computeSample compares against the previous point; from here
        // on, index size-2 is the segment start.
        this.points.add(new TracePoint(sample[0], sample[1], pressure));//(x,y)

        // The result is both this segment's end width and the previous width for the next move.
        this.lastWidth = this.computeWidth(this.lastWidth, brushSize, sample, this.points);
        this.paint.setStrokeWidth(this.lastWidth);

        // The first move of a stroke (two points) starts at its own end width, so it draws without
        // a taper.
        if (this.points.size() <= 2) {
            this.initialWidth = this.lastWidth;
        }

        float gapW;

        float initialWidth = this.initialWidth;
        // Width change per piece; when it exceeds 30% of the start width, its magnitude is cut to
        // 0.3 of itself. Start 10 and end 16 give 1 per piece, so the widths run 11 to 16.
        gapW = ((this.lastWidth - initialWidth) / 6.0f);
        if (gapW / initialWidth > 0.3f) {
            gapW = gapW * 0.3f;
        } else if (gapW / initialWidth < -0.3f) {
            gapW = gapW * (-0.3f);
        }

        // Each piece covers one sixth of the segment in y, and xQ below does the same in x.
        float yQ = ((sample[1] - this.points.get(this.points.size() - 2).getY()) / 6.0f);

        float xQ = -this.points.get(this.points.size() - 2).getX();
        xQ += sample[0];
        xQ = xQ / 6.0f;

        this.path.reset();
        while (i < 6) {
            this.path.moveTo(this.points.get(this.points.size() - 2).getX() + (i * xQ), this.points.get(this.points.size() - 2).getY() + (i * yQ));
            // The control point equals the start, so each piece is a straight line. moveTo before
            // each piece lets every piece take its own width.
            this.path.quadTo(this.points.get(this.points.size() - 2).getX() + (i * xQ), this.points.get(this.points.size() - 2).getY() + (i * yQ), this.points.get(this.points.size() - 2).getX() + ((i + 1) * xQ), this.points.get(this.points.size() - 2).getY() + ((i + 1) * yQ));

            this.paint.setStrokeWidth(this.initialWidth + ((i + 1) * gapW));
            this.paint.getPathEffect();
            canvas.drawPath(this.path, this.paint);//绘制
            this.path.reset();
            i++;
        }
        // Carries the end width over as the next segment's start width.
        this.initialWidth = this.lastWidth;
    }

    @Override
    public boolean handleEvent(int type, int pointerId, long timeOffset, float x, float y, float pressure) {
        // Down starts a stroke with the down point, up clears it, and move draws. A move with no
        // prior down, or after an up, finds no previous point. Other types are ignored.
        switch (type) {
            case MotionEvent.ACTION_DOWN:
                this.points.clear();
                this.points.add(new TracePoint(x, y, pressure));
                this.initialWidth = this.getBrushSize();
                break;
            case MotionEvent.ACTION_UP:
                this.points.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                drawStroke(getCanvas(), x, y, pressure);
                break;
        }
        // The return value depends only on pointerId: it is true above 1, whatever the event type.
        if (pointerId > 1) {
            return true;
        }
        return false;
    }


}
