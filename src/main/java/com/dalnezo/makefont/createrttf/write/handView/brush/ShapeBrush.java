/*
 * Paints a stroke by stamping a filled twelve-point polygon many times along a quadratic curve
 * through the last three touch positions; the path effect rounds its corners. When touchCount is
 * above 1, the distance moved becomes a clamped width and then a size ratio, and the curve is
 * drawn from the previous midpoint to the new one. Lower counts only record position and width.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

class ShapeBrush extends BaseBrush {

    /**
     * Polygon outline; each vertex is divided by 30 and multiplied by the current size.
     */
    private final float[] shapeOffsetX = {-38, -44, -38, -8, 20, 33, 37, 36, 34, 26, -18, -38};
    private final float[] shapeOffsetY = {-17, -11, -3, 11, 24, 23, 14, 4, -2, -8, -17, -17};
    private final Paint paint = new Paint();
    private final Path path;
    private float previousX;
    private float previousY;
    private float previousRatio;
    private float lastY;
    private float lastX;
    private float previousWidth;

    ShapeBrush(int brushId, Context context) {
        super(brushId, context);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(new CornerPathEffect(10));
        path = new Path();
    }

    @Override
    public boolean handleEvent(int touchEvent, int touchCount, long time, float x, float y, float pressure) {
        float strokeSize = getBrushSize();
        boolean drawing = false;
        float width = 0;
        float ratio;

        if (touchCount <= 1) {
            width = 20;
            // Example: strokeSize 10 and previousWidth 40 give 4000/(13.3+340), about 11.3.
            ratio = strokeSize * 400 / (previousWidth / 3 + 320 + 20);
        } else {
            drawing = true;
            // The distance is divided by widthScale, clamped to [40, 130], and then limited to a
            // change of 100 from the previous width.
            float pathLength = this.distance(lastX, lastY, x, y) / getWidthScale();

            if (pathLength > 130) {
                width = 130;
            } else if (pathLength < 40) {
                width = 40;
            } else {
                width = pathLength;
            }

            if (width - previousWidth > 100) {
                width = previousWidth + 100;
            } else if (previousWidth - width > 100) {
                width = previousWidth - 100;
            }

            ratio = strokeSize * 400 / (previousWidth / 3 + 320 + width);
            // The new ratio goes in as widthMin and the previous ratio as widthMax.
            drawStroke(x, lastX, previousX, y, lastY, previousY, ratio, previousRatio);
        }

        previousWidth = width;
        previousX = lastX;
        lastX = x;
        previousY = lastY;
        lastY = y;
        previousRatio = ratio;

        return drawing;
    }

    private void drawStroke(float mevx0, float mevx1, float mevx2, float mevy0, float mevy1, float mevy2,
                            float widthMin, float widthMax) {
        float cx1 = 0.5f * (mevx0 + mevx1);
        float cy1 = 0.5f * (mevy0 + mevy1);
        float cx2 = 0.5f * (mevx1 + mevx2);
        float cy2 = 0.5f * (mevy1 + mevy2);

        // Number of stamps: half the summed x and y movement, doubled when the size is below 40,
        // and never under 50. Example: a move of 30 by 40 gives 35, which becomes 70 at size 30
        // and 50 otherwise.
        int pathLength = (int) (Math.abs(mevx0 - mevx1) + Math.abs(mevy0 - mevy1)) / 2;

        if (widthMin < 40) {
            pathLength *= 2;
        }

        if (pathLength < 50) {
            pathLength = 50;
        }

        for (int iPathPoint = 0; iPathPoint < pathLength; iPathPoint++) {
            // t stops short of 1; the next call starts at t = 0 from this end midpoint.
            float t = (float) iPathPoint / pathLength;
            float pt12x = (1.f - t) * (1.f - t) * cx2 + (1.f - t) * 2.f * t * mevx1 + t * t * cx1;
            float pt12y = (1.f - t) * (1.f - t) * cy2 + (1.f - t) * 2.f * t * mevy1 + t * t * cy1;
            // Size goes from the previous ratio at t = 0 toward the new one.
            float w12 = widthMax - (widthMax - widthMin) * t;

            path.reset();
            int iShapePoint = 0;
            path.moveTo(pt12x + shapeOffsetX[iShapePoint] / 30.f * w12, pt12y + shapeOffsetY[iShapePoint] / 30.f * w12);

            for (iShapePoint = 1; iShapePoint < shapeOffsetX.length; iShapePoint++) {
                path.lineTo(pt12x + shapeOffsetX[iShapePoint] / 30.f * w12,
                        pt12y + shapeOffsetY[iShapePoint] / 30.f * w12);
            }

            path.close();
            getCanvas().drawPath(path, paint);
        }
    }
}
