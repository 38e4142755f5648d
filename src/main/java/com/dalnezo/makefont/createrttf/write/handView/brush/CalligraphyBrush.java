/*
 * Draws a pen stroke whose width varies with the distance moved. A down event starts a new list of
 * trace points. Each move adds a point and paints the step from the previous point as six short
 * pieces, with widths ramping toward the new target width. An up event with more than three points
 * adds nine extrapolated segments that taper the stroke off. The width and previousWidth fields
 * carry widths from one call to the next, so down, move and up events must arrive in that order.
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

/**
 * 钢笔笔法
 */
class CalligraphyBrush extends BaseBrush {

    /**
     * Points of the current stroke in arrival order; cleared on down and again after the tail is
     * drawn.
     */
    private ArrayList<TracePoint> points = new ArrayList<>();

    private Paint paint = new Paint(Paint.DITHER_FLAG);
    private Path path;
    /**
     * Width of the last painted piece; each new step ramps up or down from it.
     */
    private float previousWidth;
    /**
     * Latest target width, kept after the last move so the end-of-stroke tail starts from it and
     * shrinks it further.
     */
    private float width;


    CalligraphyBrush(int brushId, Context context) {
        super(brushId, context);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStyle(Paint.Style.STROKE);

        path = new Path();
    }

    @Override
    public boolean handleEvent(int type, int count, long time, float x, float y, float pressure) {
        boolean result;
        switch (type) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                points.add(new TracePoint(x, y, pressure));
                // Seeds the ramp start; the first move then replaces it with its own width,
                // because at that point only two points exist.
                previousWidth = getBrushSize();

                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(x, y, pressure);
                break;

            case MotionEvent.ACTION_UP:
                // drawSegment reads the last three points, so short strokes get no tail.
                if (points.size() > 3) {
                    flushStroke();
                }
                break;

        }
        // The return value depends only on count, not on the event type.
        result = count > 1;
        return result;
    }

    private void addPoint(float x, float y, float pressure) {
        float brushSize = getBrushSize();
        LogUtil.logWarning("qHp", "BrushGangBi brushWidth = " + brushSize);
        // Computed before the new point is added, so computeWidth measures from the previous point
        // to this one.
        width = computeWidth(x, y, points, getBrushSize());

        points.add(new TracePoint(x, y, pressure));

        LogUtil.logWarning("qHp", "BrushGangBi width1 = " + width);

        width = clampWidth(brushSize, width);

        LogUtil.logWarning("qHp", "BrushGangBi width2 = " + width);
        paint.setStrokeWidth(width);

        // On the first move there is no earlier width, so the ramp starts flat at the new width.
        if (points.size() <= 2) {
            previousWidth = width;
        }

        // Spreads the width change over six pieces. Example: previousWidth 10 and width 12 give a
        // step of about 0.33 and a ratio of 0.033, which is under the 0.3 limit, so the step is
        // kept.
        float widthStep = (width - previousWidth) / 6;
        if (widthStep / previousWidth > 0.3f) {
            widthStep *= 0.3f;
        } else if (widthStep / previousWidth < -0.3f) {
            widthStep *= -0.3f;
        }
        // One sixth of the move from the previous point; piece i runs from step i to step i+1.
        float dx = (x - points.get(points.size() - 2).getX()) / 6;
        float dy = (y - points.get(points.size() - 2).getY()) / 6;

        path.reset();

        for (int i = 0; i < 6; i++) {
            path.moveTo(points.get(points.size() - 2).getX() + i * dx, points.get(points
                    .size() - 2).getY() + i * dy);
            // The control point equals the start point, so each quad draws as a straight piece;
            // resetting the path after each draw gives every piece its own width.
            path.quadTo(points.get(points.size() - 2).getX() + i * dx, points.get(points
                    .size() - 2).getY() + i * dy, points.get(points.size() - 2).getX() + (i
                    + 1) * dx, points.get(points.size() - 2).getY() + (i + 1) * dy);

            paint.setStrokeWidth(previousWidth + (i + 1) * widthStep);
            paint.getPathEffect();
            getCanvas().drawPath(path, paint);
            path.reset();
        }

        previousWidth = width;
    }


    private float computeWidth(float x, float y, ArrayList<TracePoint> points, float brushSize) {
        float width = 0;

        float x1 = x / getXDpi() * BrushSettings.screenWidth;
        float y1 = y / getYDpi() * BrushSettings.screenHeight;

        float x2 = points.get(points.size() - 1).getX() / getXDpi() * BrushSettings
                .screenWidth;
        float y2 = points.get(points.size() - 1).getY() / getYDpi() * BrushSettings
                .screenHeight;

        // The width shrinks as this distance grows. Example: brushSize 10 with no movement gives
        // 100/10^0.6, about 25.1, while a distance of 10 gives 100/(2*10^0.6), about 12.6.
        float eSpace = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

        //计算笔尖的粗细
        width = 10 * brushSize / (float) (Math.pow(brushSize, 0.6) + Math.pow(eSpace, 0.6));

        // Early in a stroke the width is scaled by the point count over 5. With 3 stored points it
        // becomes 3/5 of its value, and with 5 points the factor is 1. With a single point the
        // count is replaced by 2/screenWidth/xDpi.
        if (points.size() <= 5) {
            float index = points.size() < 2 ? 2 / BrushSettings.screenWidth / getXDpi() :
                    points.size();
            width *= (float) Math.pow(index / 5, 1);
        }

        return width;
    }

    private float clampWidth(float brushWidth, float width) {
        // Clamping applies only when pressure is not used, between 0.2 and 1.2 times
        // brushWidth/screenWidth*xDpi; with pressure the width passes through unchanged.
        if (!isUsePressure()) {
            if (width > 1.2f * brushWidth / BrushSettings.screenWidth * getXDpi()) {
                width = 1.2f * brushWidth / BrushSettings.screenWidth * getXDpi();
            } else if (width < 0.2f * brushWidth / BrushSettings.screenWidth * getXDpi()) {
                width = 0.2f * brushWidth / BrushSettings.screenWidth * getXDpi();
            }
        }
        return width;
    }

    private void flushStroke() {
        // Draws frames 1 to 9 of 10. Each segment adds an extrapolated point, so later segments
        // build on earlier ones, and each one multiplies width by a factor below 1, which tapers
        // the tail.
        for (int iat = 1; iat < 10; iat++) {
            drawSegment(getCanvas(), iat, 10);
        }
        points.clear();
    }

    private void drawSegment(Canvas canvas, int currTime, int frames) {

        float ratioX = 0;
        float ratioY = 0;
        float pressureRatio = 0;

        TracePoint p1 = points.get(points.size() - 1);
        TracePoint p2 = points.get(points.size() - 2);
        TracePoint p3 = points.get(points.size() - 3);

        float x1 = p1.getX();
        float y1 = p1.getY();
        float x2 = p2.getX();
        float y2 = p2.getY();
        float x3 = p3.getX();
        float y3 = p3.getY();
        float pressure1 = p1.getPressure();
        float pressure2 = p2.getPressure();
        float pressure3 = p3.getPressure();

        // Each ratio is the share of the last move in the last two moves along that axis, faded by
        // (frames - currTime)/frames. It stays 0 when the last move on that axis is zero, which
        // also keeps the denominator positive.
        if (0 != x2 - x1) {
            ratioX = Math.abs(x2 - x1) / (Math.abs(x2 - x1) + Math.abs(x3 - x2));
            ratioX = ratioX * (frames - currTime) / frames;
        }
        if (0 != y2 - y1) {
            ratioY = Math.abs(y2 - y1) / (Math.abs(y2 - y1) + Math.abs(y3 - y2));
            ratioY = ratioY * (frames - currTime) / frames;
        }

        if (0 != pressure2 - pressure1) {
            pressureRatio = Math.abs(pressure2 - pressure1) / (Math.abs(pressure2 - pressure1) + Math.abs(pressure3 - pressure2));
            pressureRatio = pressureRatio * (frames - currTime) / frames;
        }

        // Extrapolates past p1 along the direction p2 to p1, as a 2:1.5 weighted mean of p1 plus
        // (1+ratio) times the last step, and p1 itself. Example: x1 10, x2 8 and ratioX 0 give
        // (12*2+15)/3.5, about 11.14.
        TracePoint newPoint = new TracePoint((((x1 - x2) * (1 + ratioX) + x1) * 2 + x1 * 1.5f) / (1.5f + 2), (((y1 - y2) * (1 + ratioY) + y1) * 2 + y1 * 1.5f) / (1.5f + 2), pressure1 + (pressure1 - pressure2) * (1 + pressureRatio));

        // With both ratios 0 and currTime 1 the factor is 0.9; multiplied over the nine calls, it
        // drives width toward zero.
        float epsx = (float) Math.pow((float) (frames - currTime) / frames, 1 - (ratioX + ratioY) / 2);
        width = width * epsx;
        paint.setStrokeWidth(width);

        points.add(newPoint);

        int dist = points.size();

        if (dist <= 2) {
            previousWidth = width;
        }
        float widthStep = (width - previousWidth) / 6;

        // After newPoint is added, index size-2 is p1, so the six pieces run from p1 to newPoint.
        float dx = (newPoint.getX() - points.get(points.size() - 2).getX()) / 6;
        float dy = (newPoint.getY() - points.get(points.size() - 2).getY()) / 6;
        for (int pp = 0; pp < 6; pp++) {
            path.moveTo(x1 + pp * dx, y1 + pp * dy);
            path.quadTo(x1 + pp * dx, y1 + pp * dy, x1 + (pp + 1) * dx, y1 + (pp + 1) * dy);

            paint.setStrokeWidth(previousWidth + (pp + 1) * widthStep);
            paint.getPathEffect();
            canvas.drawPath(path, paint);
            path.reset();
        }
        previousWidth = width;
    }

}
