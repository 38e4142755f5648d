/*
 * Draws a stroke as thirteen thin parallel lines, each shifted by its own random offset. A
 * touchCount of 0 picks fresh offsets and per-line width phases. Counts of 1 or less only record
 * position and width. Higher counts turn the distance moved into a clamped width, derive a
 * line-width ratio from it and draw a curve through the last three positions, with the fields
 * carrying all of this between calls.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.LinkedList;
import java.util.Random;

class JitterBrush extends BaseBrush {

    /**
     * Pool of candidate offsets; fillJitter draws 13 of these 22 without replacement.
     */
    private final float[] offsetsX = {0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 5, 5, 10, 10, -5, -5, -5, -5, -5, -5, -10, -10};
    private final float[] offsetsY = {0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 5, 5, 10, 10, -5, -5, -5, -5, -5, -5, -10, -10};
    private final float[] jitterX = new float[13];
    private final float[] jitterY = new float[13];
    /**
     * Extra stroke width per line, random in [0, brushSize/widthScale*0.1).
     */
    private final float[] jitterPhase = new float[13];
    private final LinkedList<Float> widthHistory = new LinkedList<>();
    private final Path path = new Path();
    private final Paint paint = new Paint();
    /**
     * The seed is fixed, so offset picks follow the same sequence from construction on.
     */
    private final Random random = new Random(10);
    private float previousX;
    private float lastX;
    private float previousY;
    private float lastY;
    private float lastWidth;
    private float lastRatio;

    JitterBrush(int brushId, Context context) {
        super(brushId, context);

        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
    }

    @Override
    public boolean handleEvent(int touchEvent, int touchCount, long time, float x, float y, float pressure) {
        float brushSize = getBrushSize();
        float widthScale = getWidthScale();
        boolean drawing = false;
        float width = 0;
        float ratio;

        if (touchCount <= 1) {
            if (touchCount == 0) {
                fillJitter(jitterX, offsetsX);
                fillJitter(jitterY, offsetsY);
                for (int i = 0; i < jitterX.length; i++) {
                    jitterPhase[i] = (float) (brushSize / getWidthScale() * 0.1f * Math.random());
                }
            }
            width = 20;
            // Example: with brushSize/widthScale 1 and lastWidth 0, ratio is 200/100 - 0.76 =
            // 1.24.
            ratio = brushSize / widthScale * (200 / (lastWidth / 3 + 80 + 20) - 0.76f);
        } else {
            drawing = true;
            float pathLength = this.distance(lastX, lastY, x, y) * widthScale;

            if (pathLength > 130) {
                width = 130;
            } else if (pathLength < 20) {
                width = 20;
            } else {
                width = pathLength;
            }

            // Limits the change from the last width to 100. Example: lastWidth 20 with pathLength
            // 150 is clamped first to 130, then to 120.
            if (width - lastWidth > 100) {
                width = lastWidth + 100;
            } else if (lastWidth - width > 100) {
                width = lastWidth - 100;
            }

            // A larger width gives a smaller ratio, so faster moves draw thinner lines.
            ratio = brushSize / widthScale * (200 / (lastWidth / 3 + 80 + width) - 0.76f);
            // ratio and lastRatio arrive here as newWidth and lastWidth.
            drawJitteredLines(getCanvas(), x, lastX, previousX, y, lastY, previousY, ratio, lastRatio);
        }

        lastWidth = width;
        previousX = lastX;
        lastX = x;
        previousY = lastY;
        lastY = y;
        lastRatio = ratio;
        return drawing;
    }

    private void drawJitteredLines(Canvas canvas, float x, float lastX, float previousX, float y, float lastY, float previousY, float newWidth, float lastWidth) {

        float brushSize = getBrushSize();
        // The curve runs from the midpoint of the previous and last positions to the midpoint of
        // the last and new ones, with the last position as control point. The next call starts at
        // this cx1, so consecutive curves join.
        final float cx1 = 0.5f * (x + lastX);
        final float cy1 = 0.5f * (y + lastY);
        final float cx2 = 0.5f * (lastX + previousX);
        final float cy2 = 0.5f * (lastY + previousY);

        int pathLength = 10;

        float width = brushSize / getWidthScale() * 1.115f ;
        for (int i = 0; i < jitterX.length; i++) {
            float offset = jitterPhase[i];
            for (int j = 0; j < pathLength; j++) {
                float t1 = (float) j / pathLength;
                float w1 = lastWidth - (lastWidth - newWidth) * t1;
                // jitter offsets follow the interpolated stroke width
                float scale = (w1 * 0.5f + width * 0.5f) / width;
                float pt1x = (1.f - t1) * (1.f - t1) * cx2 + (1.f - t1) * 2.f * t1 * lastX + t1 * t1 * cx1 + jitterX[i] * scale;
                float pt1y = (1.f - t1) * (1.f - t1) * cy2 + (1.f - t1) * 2.f * t1 * lastY + t1 * t1 * cy1 + jitterY[i] * scale;

                float t2 = (float) (j + 1) / pathLength;
                float pt2x = (1.f - t2) * (1.f - t2) * cx2 + (1.f - t2) * 2.f * t2 * lastX + t2 * t2 * cx1 + jitterX[i] * scale;
                float pt2y = (1.f - t2) * (1.f - t2) * cy2 + (1.f - t2) * 2.f * t2 * lastY + t2 * t2 * cy1 + jitterY[i] * scale;

                path.reset();
                path.moveTo(pt1x, pt1y);
                path.lineTo(pt2x, pt2y);
                // The width goes from lastRatio to the new ratio, plus this line's phase.
                paint.setStrokeWidth(w1 + offset);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * The parameters shadow the fields, so the same method fills the X or the Y arrays.
     */
    private void fillJitter(float[] jitterX, float[] offsetsX) {
        float width = getBrushSize() / getWidthScale() / 28.0f  * 1.3f;

        widthHistory.clear();
        for (float offset : offsetsX) {
            widthHistory.add(offset);
        }
        // 22 - 13 = 9, so the loop removes exactly as many values as the output array holds.
        int targetSize = widthHistory.size() - jitterX.length;
        int index = 0;
        while (widthHistory.size() > targetSize) {
            jitterX[index++] = widthHistory.remove(random.nextInt(widthHistory.size())) * width;
        }

        // Pins the outermost lines at -10 and +10 times the scale, whatever was drawn.
        jitterX[0] = -10.0f * width;
        jitterX[jitterX.length - 1] = 10.0f * width;
    }
}
