/*
 * Paints a stroke by stamping a filled leaf-shaped polygon many times along a smoothed curve, with
 * a width that follows pen speed. handleEvent treats any call with numPointers above 1 as
 * movement, whatever the event type. It works out the width from the distance moved since the last
 * point and passes the last three points to drawBlob. A call with 1 or fewer pointers only records
 * the point, with a width of 1.25 times the brush size.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

class LeafBrush extends BaseBrush {

    private Paint paint;
    private Path path;
    private float lastX;
    private float lastY;
    private float prevX;
    private float prevY;
    private float lastWidth;
    /**
     * Outline of the stamp in units where 30 equals the stamp width; the last vertex repeats the
     * first.
     */
    private final float[] shapeX = new float[]{-40.0F, -39.0F, -18.0F, 0.0F, 18.0F, 33.0F, 37.0F, 31.0F, 20.0F, 0.0F, -16.0F, -30.0F, -40.0F};
    private final float[] shapeY = new float[]{-25.0F, -26.0F, -24.0F, -21.0F, -16.0F, -7.0F, 10.0F, 25.0F, 33.0F, 25.0F, 12.0F, -6.0F, -25.0F};

    LeafBrush(int type, Context context) {
        super(type, context);
        // The corner effect rounds the polygon's corners.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setPathEffect(new CornerPathEffect(10.0F));
        this.path = new Path();
    }

    /**
     * Stamps along a quadratic curve that runs from the midpoint of prev and last, through last,
     * to the midpoint of last and the new point. The step count is half the Manhattan move,
     * doubled for widths under 40 and at least 50; for example, a 60-pixel move at width 30 gives
     * 30, doubled to 60.
     */
    private void drawBlob(float x, float lastX, float prevX, float y, float lastY, float prevY, float width, float lastWidth) {
        float midX = (x + lastX) * 0.5F;
        float prevMidX = (lastX + prevX) * 0.5F;
        float midY = (y + lastY) * 0.5F;
        float prevMidY = (lastY + prevY) * 0.5F;
        int steps = (int)(Math.abs(x - lastX) + Math.abs(y - lastY)) / 2;
        if (width < 40.0F) {
            steps *= 2;
        }

        if (steps < 50) {
            steps = 50;
        }

        for(int i = 0; i < steps; ++i) {
            float t = (float)i / (float)steps;
            float inv = 1.0F - t;
            float a0 = inv * inv;
            float a1 = inv * 2.0F * t;
            float a2 = t * t;
            float centerX = a0 * prevMidX + a1 * lastX + a2 * midX;
            float centerY = a0 * prevMidY + a1 * lastY + a2 * midY;
            // Width runs linearly from lastWidth at the start of the curve to width at its end.
            float blobWidth = lastWidth - (lastWidth - width) * t;
            this.path.reset();
            this.path.moveTo(this.shapeX[0] / 30.0F * blobWidth + centerX, this.shapeY[0] / 30.0F * blobWidth + centerY);

            for(int j = 1; j < this.shapeX.length; ++j) {
                this.path.lineTo(this.shapeX[j] / 30.0F * blobWidth + centerX, this.shapeY[j] / 30.0F * blobWidth + centerY);
            }

            this.path.close();
            this.getCanvas().drawPath(this.path, this.paint);
        }

    }

    @Override
    public boolean handleEvent(int event, int numPointers, long timestamp, float x, float y, float force) {
        boolean moved = numPointers > 1;
        float brushSize = this.getScaledBrushSize();
        float width;
        if (!moved) {
            width = brushSize * 200.0F / 160.0F;
        } else {
            float dist = distance(this.lastX, this.lastY, x, y);
            float maxWidth = brushSize * 2.0F;
            // A larger dist, meaning a faster move, gives a smaller speedWidth.
            float speedWidth = (float)Math.pow(190.0F * maxWidth / (float)(Math.pow(maxWidth, 0.8) + Math.pow(dist * 250.0F, 0.8)), 0.6) * 5.0F;
            // For brushSize 10 this is 2.017, which is capped to 1.5, so upper is 15 and lower is
            // 9.
            float factor = -0.039F * brushSize + 2.157F + 0.25F;
            if (factor > 1.5F) {
                factor = 1.5F;
            }

            float upper = brushSize * factor;
            // Blends 40% of the capped speed width with 60% of the previous width.
            float smoothed = ((speedWidth > upper ? upper : speedWidth) * 2.0F + this.lastWidth * 3.0F) / 5.0F;
            float lower = brushSize * 0.6F * factor;
            float ratio;
            // Above lower, target is a fraction of upper. At or below lower, upper is cut to
            // lower, so target becomes a fraction of lower.
            if (smoothed > lower) {
                ratio = (float)Math.pow(smoothed / upper, 0.85);
            } else {
                ratio = (float)Math.pow(smoothed / lower, 1.15);
                upper *= 0.6F;
            }

            float target = ratio * upper;
            // A move of less than 10 times the width scale (Manhattan distance) keeps the previous
            // width.
            if (Math.abs(x - this.lastX) + Math.abs(y - this.lastY) < this.getWidthScale() * 10.0F) {
                target = this.lastWidth;
            }

            // Limits target to 2 times brushSize and then to 1.5 times brushSize.
            if (!(target > maxWidth)) {
                maxWidth = target;
            }

            width = brushSize * 1.5F;
            if (!(maxWidth > width)) {
                width = maxWidth;
            }

            this.drawBlob(x, this.lastX, this.prevX, y, this.lastY, this.prevY, width, this.lastWidth);
        }

        this.lastWidth = width;
        this.prevX = this.lastX;
        this.lastX = x;
        this.prevY = this.lastY;
        this.lastY = y;
        return moved;
    }
}
