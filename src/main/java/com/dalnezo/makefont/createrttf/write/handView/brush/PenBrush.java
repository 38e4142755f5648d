/*
 * Draws a smooth pen stroke whose width follows speed and, optionally, pressure. ACTION_DOWN
 * clears the point history and stores the raw touch point. Each ACTION_MOVE goes through
 * drawStroke, which gets a smoothed position and target width from computeSmoothedPoints and damps
 * the width with smoothWidth. It then appends the point and draws six short pieces from the
 * previous point with a ramped width. On ACTION_UP with more than three points, flushStroke
 * extrapolates a tapering tail through drawCurveSegment and empties the list. The point list,
 * startWidth and currentWidth carry state between calls, so a move must follow a down.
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

class PenBrush extends BaseBrush {

    /**
     * startWidth is the width at the start of the next drawn piece and currentWidth the width at
     * its end; both persist between calls, and currentWidth is not reset on ACTION_DOWN.
     */
    private float startWidth, currentWidth;
    private Paint paint;
    private Path path;
    /**
     * Stroke history in pixels, newest last: the raw down point, then smoothed points from
     * drawStroke and extrapolated ones from drawCurveSegment.
     */
    private ArrayList<TracePoint> points = new ArrayList<>();

    PenBrush(int brushIndex, Context context) {
        super(brushIndex, context);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
    }

    /**
     * Extends the stroke past its last point from the last three points, p1 being the newest. Each
     * rate is the latest change's share of the last two changes on that axis, scaled by (sum -
     * num) / sum, and is 0 when the latest change is 0. The new point works out to x1 + (x1 -
     * x2)(1 + rate_x)·4/7, continuing the last direction, while pressure continues by (1 + rate_p)
     * times its last change.
     */
    private void drawCurveSegment(Canvas canvas, int num, int sum) {
        TracePoint p1 = points.get(points.size() - 1);
        TracePoint p2 = points.get(points.size() - 2);
        TracePoint p3 = points.get(points.size() - 3);

        float x1, y1, x2, y2, x3, y3, rate_x, rate_y, rate_p;
        float p1_pressure, p2_pressure, p3_pressure;
        x1 = p1.getX();
        y1 = p1.getY();
        x2 = p2.getX();
        y2 = p2.getY();
        x3 = p3.getX();
        y3 = p3.getY();
        p1_pressure = p1.getPressure();
        p2_pressure = p2.getPressure();
        p3_pressure = p3.getPressure();
        if (0 != x2 - x1) {
            rate_x = (Math.abs(x2 - x1) / (Math.abs(x2 - x1) + Math.abs(x3 - x2))) * ((float) sum - (float) num) / (float) sum;
        } else {
            rate_x = 0;
        }
        if (0 != y2 - y1) {
            rate_y = (Math.abs(y2 - y1) / (Math.abs(y2 - y1) + Math.abs(y3 - y2))) * ((float) sum - (float) num) / (float) sum;
        } else {
            rate_y = 0;
        }
        if (0 != p2_pressure - p1_pressure) {
            rate_p = (Math.abs(p2_pressure - p1_pressure) / (Math.abs(p2_pressure - p1_pressure) + Math.abs(p3_pressure - p2_pressure))) * ((float) sum - (float) num) / (float) sum;
        } else {
            rate_p = 0;
        }

        TracePoint np = new TracePoint((((x1 - x2) * (1 + rate_x) + x1) * 2 + x1 * 1.5f) / 3.5f, (((y1 - y2) * (1 + rate_y) + y1) * 2 + y1 * 1.5f) / 3.5f, p1_pressure + (p1_pressure - p2_pressure) * (1 + rate_p));

        // Tapers the width by ((sum - num) / sum) raised to a power of at most 1. With sum 10 and
        // zero rates, the nine calls multiply by 0.9, 0.8 ... 0.1, leaving about 0.00036 of the
        // starting width.
        currentWidth = currentWidth * (float) Math.pow((float) (sum - num) / (float) sum, (1 - (rate_x + rate_y) / 2));

        paint.setStrokeWidth(currentWidth);

        // np becomes p1 for the next call, so successive calls walk the tail outward.
        points.add(np);
        if (this.points.size() <= 2) {
            startWidth = currentWidth;
        }
        float stepWidth = (currentWidth - startWidth) / 6.0f;
        float stepX = (np.getX() - x1) / 6.0f;
        float stepY = (np.getY() - y1) / 6.0f;

        // Six straight pieces from p1 to np (the quad control point equals the start), each with
        // its own width so the stroke ramps smoothly. The path is reset after each piece because a
        // stroke width applies to a whole drawPath call.
        for (int i = 0; i < 6; i++) {
            path.moveTo(x1 + i * stepX, y1 + i * stepY);
            path.quadTo(x1 + i * stepX, y1 + i * stepY, x1 + (i + 1) * stepX, y1 + (i + 1) * stepY);
            paint.setStrokeWidth(startWidth + (i + 1) * stepWidth);

            paint.getPathEffect();
            canvas.drawPath(path, paint);
            path.reset();
        }
        startWidth = currentWidth;
    }

    /**
     * Damps the move from the width in use so far (first argument) toward the target in
     * toPointWithCurWidth[2]. With r = |previous - target| / target, the result is (2·previous +
     * target) / 3 below 0.2, then 3 : 1 below 0.3, 4 : 1 below 0.4, else 5 : 1, so bigger jumps
     * lean harder on the previous width. Previous 10 and target 11 give r ≈ 0.09 and (20 + 11) / 3
     * ≈ 10.33.
     */
    private float smoothWidth(float toWidth, float paintWidth, float[] toPointWithCurWidth, ArrayList<TracePoint> points) {
        float xDpi = getXDpi();
        float create_width;
        if (!isUsePressure()) {
            // Without pressure, fewer than 10 points take the target as is; at exactly 10 points
            // no size check holds and the 5 : 1 blend applies.
            if (points.size() < 10) {
                create_width = toPointWithCurWidth[2];
            } else if (Math.abs((toWidth - toPointWithCurWidth[2]) / toPointWithCurWidth[2]) < 0.2f && points.size() > 10) {
                create_width = (toWidth * 2 + toPointWithCurWidth[2]) / 3;
            } else if (Math.abs((toWidth - toPointWithCurWidth[2]) / toPointWithCurWidth[2]) < 0.3f && points.size() > 10) {
                create_width = (toWidth * 3 + toPointWithCurWidth[2]) / 4;
            } else if (Math.abs((toWidth - toPointWithCurWidth[2]) / toPointWithCurWidth[2]) < 0.4f && points.size() > 10) {
                create_width = (toWidth * 4 + toPointWithCurWidth[2]) / 5;
            } else {
                create_width = (toWidth * 5 + toPointWithCurWidth[2]) / 6;
            }

            // Only the non-pressure result is held between 0.2 and 1.2 times paintWidth · xDpi /
            // screenWidth.
            if (create_width > paintWidth * 1.2f / BrushSettings.screenWidth * xDpi) {
                create_width = paintWidth * 1.2f / BrushSettings.screenWidth * xDpi;
            } else if (create_width < paintWidth * 0.2f / BrushSettings.screenWidth * xDpi) {
                create_width = paintWidth * 0.2f / BrushSettings.screenWidth * xDpi;
            }
        } else {
            if (Math.abs((toWidth - toPointWithCurWidth[2]) / toPointWithCurWidth[2]) < 0.2f) {
                create_width = (toWidth * 2 + toPointWithCurWidth[2]) / 3;
            } else if (Math.abs((toWidth - toPointWithCurWidth[2]) / toPointWithCurWidth[2]) < 0.3f) {
                create_width = (toWidth * 3 + toPointWithCurWidth[2]) / 4;
            } else if (Math.abs((toWidth - toPointWithCurWidth[2]) / toPointWithCurWidth[2]) < 0.4f) {
                create_width = (toWidth * 4 + toPointWithCurWidth[2]) / 5;
            } else {
                create_width = (toWidth * 5 + toPointWithCurWidth[2]) / 6;
            }
        }
        return create_width;
    }

    /**
     * Returns {x, y, width} for the next point. Positions are averaged in screen units (pixel /
     * dpi · screen size) and converted back to pixels at the end, and the list must hold at least
     * one point.
     */
    private float[] computeSmoothedPoints(float toPointX, float toPointY, float toPointPressure, ArrayList<TracePoint> points, float paintWidth) {
        float xDpi = getXDpi();
        float yDpi = getYDpi();
        float scaledToX = toPointX / xDpi * BrushSettings.screenWidth;
        float scaledToY = toPointY / yDpi * BrushSettings.screenHeight;
        float[] toPointWithCurWidth = new float[3];
        float curPointX = points.get(points.size() - 1).getX() / xDpi * BrushSettings.screenWidth;
        float curPointY = points.get(points.size() - 1).getY() / yDpi * BrushSettings.screenHeight;

        float dist = (float) Math.sqrt((curPointX - scaledToX) * (curPointX - scaledToX) + (curPointY - scaledToY) * (curPointY - scaledToY));
        // Width shrinks as the move lengthens: paintWidth 10 and distance 10 give 300 / (10^0.6 +
        // 30^0.6) ≈ 300 / (3.98 + 7.70) ≈ 25.7.
        float target_width = paintWidth * 30 / (float) (Math.pow(paintWidth, 0.6) + Math.pow(dist * 3, 0.6));
        int count;
        if (isUsePressure()) {
            float p = toPointPressure - points.get(points.size() - 1).getPressure() / yDpi * BrushSettings.screenHeight;
            float B = 0;
            if (p < 0) {
                B = -p * 5;
            } else {
                B = p * 2;
            }
            float pressureWidth = (1.2f + B) * paintWidth * (0.7f + B) * toPointPressure * 5;

            if (getPressureMode() == 43969) {
                target_width = pressureWidth;
            } else if (getPressureMode() == 43970) {
                target_width = (float) Math.sqrt(pressureWidth * target_width);
            }
            target_width = (float) Math.sqrt(target_width) * 5;
            if (target_width > paintWidth * 2) {
                target_width = paintWidth * 2;
            }
            // count sets how many early points ramp the width up: 6 with pressure, 10 without.
            count = 6;
        } else {
            count = 10;
        }

        // With count 10 and 4 points, the width is multiplied by 0.4; a single point uses 2 /
        // screenWidth / xDpi as the numerator instead.
        if (points.size() <= count) {
            float pointSize = points.size();
            target_width *= (float) Math.pow((pointSize < 2 ? 2.0f / BrushSettings.screenWidth / xDpi : pointSize) / count, 1);
        }
        float toSmoothPointX = 0;
        float toSmoothPointY = 0;
        // The new point is averaged with up to three previous points, weighted 1 : 1 with one, 1 :
        // 2 : 2 with two, and 2 : 3 : 2 : 1 (new point first) with three or more.
        if (points.size() < 2) {
            toSmoothPointX = (scaledToX + curPointX) / 2;
            toSmoothPointY = (scaledToY + curPointY) / 2;
        } else if (points.size() < 3) {
            float curPointX2 = points.get(points.size() - 2).getX() / xDpi * BrushSettings.screenWidth;
            float curPointY2 = points.get(points.size() - 2).getY() / yDpi * BrushSettings.screenHeight;
            toSmoothPointX = (scaledToX + curPointX * 2 + curPointX2 * 2) / 5;
            toSmoothPointY = (scaledToY + curPointY * 2 + curPointY2 * 2) / 5;
        } else {
            float curPointX2 = points.get(points.size() - 2).getX() / xDpi * BrushSettings.screenWidth;
            float curPointY2 = points.get(points.size() - 2).getY() / yDpi * BrushSettings.screenHeight;
            float curPointX3 = points.get(points.size() - 3).getX() / xDpi * BrushSettings.screenWidth;
            float curPointY3 = points.get(points.size() - 3).getY() / yDpi * BrushSettings.screenHeight;

            toSmoothPointX = (scaledToX * 2 + curPointX * 3 + curPointX2 * 2 + curPointX3) / 8;
            toSmoothPointY = (scaledToY * 2 + curPointY * 3 + curPointY2 * 2 + curPointY3) / 8;
        }
        float resultX = toSmoothPointX / BrushSettings.screenWidth * xDpi;
        float resultY = toSmoothPointY / BrushSettings.screenHeight * yDpi;
        // pull the smoothed point toward the touch point until one axis is within 20%
        boolean isXc = false;
        boolean isYc = false;
        // Each pass closes 5% of a lagging axis's gap: result 100 with target 200 needs 18 passes
        // to get within 20%, since 0.95^18 ≈ 0.40.
        while (!isXc && !isYc) {
            if (Math.abs(resultX - toPointX) / toPointX < 0.2f) {
                isXc = true;
            }
            if (!isXc) {
                resultX = resultX + (toPointX - resultX) * 0.05f;
            }
            if (Math.abs(resultY - toPointY) / toPointY < 0.2f) {
                isYc = true;
            }
            if (!isYc) {
                resultY = resultY + (toPointY - resultY) * 0.05f;
            }
        }

        toPointWithCurWidth[0] = resultX;
        toPointWithCurWidth[1] = resultY;
        toPointWithCurWidth[2] = target_width;
        return toPointWithCurWidth;
    }

    /**
     * Adds one smoothed point and draws to it from the previous point. ACTION_DOWN stores one
     * point, so the first move leaves two and sets startWidth to the new width, which gives the
     * first piece a constant width.
     */
    private void drawStroke(Canvas mCanvas, float toPointX, float toPointY, float toPointPressure) {
        float paintWidth = getBrushSize();
        LogUtil.logWarning("qHp", "BrushGangBi brushWidth = " + paintWidth);
        float[] toPointWithCurWidth = computeSmoothedPoints(toPointX, toPointY, toPointPressure, points, getBrushSize());
        points.add(new TracePoint(toPointWithCurWidth[0], toPointWithCurWidth[1], toPointPressure));

        currentWidth = smoothWidth(currentWidth, paintWidth, toPointWithCurWidth, points);

        paint.setStrokeWidth(currentWidth);
        int num = 6;
        if (this.points.size() <= 2) {
            startWidth = currentWidth;
        }

        float stepWidth = (currentWidth - startWidth) / (float) num;

        // If one step would grow the width by more than 30% of startWidth, the step is cut to 30%
        // of its size.
        if (stepWidth / startWidth > 0.3f) {
            stepWidth = stepWidth * 0.3f;
        } else if (stepWidth / startWidth < -0.3f) {
            stepWidth = stepWidth * -0.3f;
        }

        // The previous point is second last, because the new one was just appended.
        float stepX = (toPointWithCurWidth[0] - points.get(points.size() - 2).getX()) / (float) num;
        float stepY = (toPointWithCurWidth[1] - points.get(points.size() - 2).getY()) / (float) num;

        path.reset();

        for (int i = 0; i < num; i++) {
            path.moveTo(points.get(points.size() - 2).getX() + i * stepX, points.get(points.size() - 2).getY() + i * stepY);
            path.quadTo(points.get(points.size() - 2).getX() + i * stepX, points.get(points.size() - 2).getY() + i * stepY, points.get(points.size() - 2).getX() + (i + 1) * stepX,
                    points.get(points.size() - 2).getY() + (i + 1) * stepY);

            paint.setStrokeWidth(startWidth + (i + 1) * stepWidth);
            paint.getPathEffect();
            mCanvas.drawPath(path, paint);
            path.reset();
        }

        // The next piece starts at currentWidth, even when the step cap kept the drawn end width
        // lower.
        startWidth = currentWidth;
    }

    /**
     * Draws nine tail segments (num 1 to 9 of sum 10), each adding a point, then clears the
     * history for the next stroke.
     */
    private void flushStroke(Canvas mCanvas) {
        for (int i = 1; i < 10; i++) {
            drawCurveSegment(mCanvas, i, 10);
        }
        points.clear();
    }

    @Override
    public boolean handleEvent(int eventAction, int historySize, long time, float x, float y, float pressure) {

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                points.add(new TracePoint(x, y, pressure));
                // The first move replaces this value, since drawStroke resets startWidth while
                // only two points exist.
                startWidth = getBrushSize();
                break;
            case MotionEvent.ACTION_MOVE: {
                drawStroke(getCanvas(), x, y, pressure);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // drawCurveSegment reads three points; with four or fewer, the stroke ends without
                // a tail and the list stays until the next ACTION_DOWN clears it.
                if (points.size() > 3)
                    flushStroke(getCanvas());
                break;
            }
        }
        // The return depends only on historySize, not on whether anything was drawn.
        return historySize > 0;
    }
}
