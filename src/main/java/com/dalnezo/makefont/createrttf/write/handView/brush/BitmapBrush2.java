/*
 * Draws a stroke by stamping one textured bitmap, chosen at random for each stroke, many times
 * along quadratic curves that run between midpoints of the latest touch points. handleEvent keeps
 * a three-point history (start, prev, prevPrev) and the last stamp size. It derives a new size
 * from how far the midpoint moved and passes both sizes to drawCurve, which grows or shrinks the
 * stamps across the segment. Distance travelled adds up in lastY, so on ACTION_UP drawTail adds a
 * few jittered stamps at the last point.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.io.InputStream;

class BitmapBrush2 extends BaseBrush {

    /**
     * The constructor fills slots 0 to 5 from assets; a failed load leaves a slot null, and the
     * draw loops skip null stamps.
     */
    private final Bitmap bitmaps[] = new Bitmap[9];
    private final RectF rect = new RectF();

    /**
     * startX/Y is the latest point, and prevX/Y and prevPrevX/Y are the two before it; handleEvent
     * shifts them after each draw.
     */
    private float startX, startY, prevX, prevY;
    private float prevPrevX, prevPrevY;
    /**
     * lastX holds the previous clamped midpoint distance, lastY the summed path length of the
     * stroke, and lastSize the previous stamp size.
     */
    private float lastSize, lastX, lastY;
    private int imageIndex;

    BitmapBrush2(int brushIndex, Context context) {
        super(brushIndex, context);

        bitmaps[0] = loadBitmap(context, "bx_yh_01.png");
        bitmaps[1] = loadBitmap(context, "bx_yh_02.png");
        bitmaps[2] = loadBitmap(context, "bx_yh_03.png");
        bitmaps[3] = loadBitmap(context, "bx_yh_04.png");
        bitmaps[4] = loadBitmap(context, "bx_yh_05.png");
        bitmaps[5] = loadBitmap(context, "bx_yh_06.png");

    }

    //用二元贝塞尔曲线绘制
    private void drawCurve(float p1X, float p2X, float p3X, float p4X, float p1Y, float p2Y,
                           float p3Y, float p4Y, float width, float oldWidth,
                           boolean SecondStroke) {
        float scaledSize = this.getScaledBrushSize();
        float x00, y00;
        // c1 is the midpoint of the current and previous points, and c2 the midpoint of the new
        // point and the current one; the curve runs from c1 toward c2, so consecutive segments
        // join at shared midpoints.
        float c1 = (p2X + p3X) / 2.0F;
        float d1 = (p2Y + p3Y) / 2.0F;
        float c2 = (p1X + p2X) / 2.0F;
        float d2 = (p1Y + p2Y) / 2.0F;
        float c3 = (p3X + p4X) / 2.0F;
        float d3 = (p3Y + p4Y) / 2.0F;
        float k1 = distance(c1, d1, c2, d2);
        float k2 = distance(c1, d1, c3, d3);
        float k12 = k2 + k1;
        // k3 is k1/(k1+k2) halved, the share of the neighbouring midpoint lengths, and it pushes
        // the control point c4 away from c1 along c2-c3.
        float k3 = (float) ((double) k1 * 0.5 / (double) k12);
        float c4 = c1 + (c2 - c3) * k3;
        float d4 = d1 + (d2 - d3) * k3;
        float dis = distance(c2, d2, c1, d1);
        // The stamp count is half the rounded midpoint distance, at least 2; a 10 px gap gives 5
        // stamps, and a 3 px gap gives 2.
        int steps = Math.round(dis);
        steps = steps / 2;//采样步数减半
        if (steps < 2) {
            steps = 2;
        }
        // On the first event all four points coincide, so k1 and k2 are 0 and k3 is 0/0; this flag
        // replaces the control point with the start point.
        if (SecondStroke) {
            c4 = p2X;
            d4 = p2Y;
        }
        for (int line = 0; line < steps; line++) {
            // t runs from 0 up to (steps-1)/steps, so the stamp at c2 is left to the next segment,
            // where c2 becomes c1 at t 0.
            float t = (float) line / steps;
            float p01 = 1.0f - t;
            float p1 = p01 * 2 * t;
            float jitter = scaledSize / 42;
            x00 = p01 * p01 * c1 + p1 * c4 + t * t * c2 + randomJitter() * jitter;
            y00 = p01 * p01 * d1 + p1 * d4 + t * t * d2 + jitter * randomJitter();
            // The radius moves linearly from oldWidth to width over the segment, scaled by 1.5;
            // the one rect is reused for each stamp.
            float radius = (oldWidth - (oldWidth - width) * t) * 1.5f;
            this.rect.set(x00 - radius, y00 - radius, x00 + radius, y00 + radius);
            Bitmap bitmap = this.bitmaps[this.imageIndex];
            if (bitmap != null) {
                this.getCanvas().drawBitmap(bitmap, null,
                        this.rect, null);

            }
        }

    }

    /**
     * Returns an integer from -2 to 1, which is multiplied by a jitter step to scatter the stamps.
     */
    private int randomJitter() {
        return (int) (Math.random() * 4.0) - 2;
    }

    /**
     * Returns null when the asset cannot be opened or decoded.
     */
    private Bitmap loadBitmap(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every point used here is the last touch point, so the distance is 0 and exactly two stamps
     * are drawn there, sized lastSize*1.5 and offset by jitter in steps of scaledSize/28.
     */
    private void drawTail() {
        float scaledSize = this.getScaledBrushSize();
        float x0 = this.startX;
        float y0 = this.startY;

        this.prevX = x0;
        this.prevY = y0;
        float c1 = (x0 + x0) / 2.0F;
        float d1 = (y0 + y0) / 2.0F;
        float c2 = (x0 + x0) / 2.0F;
        float d2 = (y0 + y0) / 2.0F;
        float dis = distance((x0 + x0) / 2.0F, (y0 + y0) / 2.0F, (x0 + x0) / 2.0F, (y0 + y0) /
                2.0F);
        int steps = Math.round(dis);

        steps = steps / 2;
        if (steps < 2) {
            steps = 2;
        }
        float oldWidth = this.lastSize;
        for (int line = 0; line < steps; line++) {
            float t = (float) line / steps;
            float p01 = 1.0f - t;
            float p1 = p01 * 2 * t;
            float jitter = scaledSize / 28;
            float x00 = p01 * p01 * c1 + this.startX * p1 + t * t * c2 + randomJitter() * jitter;
            float y00 = p01 * p01 * d1 + p1 * this.startY + t * t * d2 + jitter * randomJitter();
            float radius = (oldWidth - (oldWidth - oldWidth) * t) * 1.5f;
            this.rect.set(x00 - radius, y00 - radius, x00 + radius, y00 + radius);

            Bitmap bitmap = this.bitmaps[this.imageIndex];
            if (bitmap != null) {
                this.getCanvas().drawBitmap(bitmap, null,
                        this.rect, null);
            }
        }
    }

    @Override
    public boolean handleEvent(int action, int step, long time, float x, float y, float pressure) {
        float scaledSize = this.getScaledBrushSize();
        float size;
        if (step == 0) {
            this.startX = x;
            this.prevX = x;
            this.prevPrevX = this.prevX;
            this.startY = y;
            this.prevY = y;
            this.prevPrevY = this.prevY;
            // The start size uses a fixed distance of 40: f = 40/3 + 120 + 40 ≈ 173.3, so size =
            // scaledSize * (300/173.3 - 0.8) ≈ 0.93 * scaledSize.
            size = 40;
            float s = 120;
            lastX = size;
            float f = (size / 3 + s + size);
            size = scaledSize * (300 / f - 0.8f);
            this.lastSize = size;
            // (int)(random*7+2) yields 2 to 8 and the min clamps it to 5, so the index is 2, 3, 4
            // or 5, with 5 chosen four times in seven.
            imageIndex = Math.max(0, Math.min(5, (int) (Math.random() * 7.0 + 2.0)));
            this.lastY = 0f;
            drawCurve(x, this.startX, this.prevX, this.prevPrevX, y, this.startY, this.prevY,
                    this.prevPrevY, size, this.lastSize, true);
        } else {
            float c1 = (this.startX + this.prevX) / 2.0F;
            float d1 = (this.startY + this.prevY) / 2.0F;
            float c2 = (x + this.startX) / 2.0F;
            float d2 = (y + this.startY) / 2.0F;
            // The midpoint step is divided by getWidthScale, clamped to 40..130, and kept within
            // 100 of the previous value.
            size = distance(c1, d1, c2, d2);
            float dis = (float) size / (getWidthScale());
            if (dis > 130) {
                dis = 130;
            } else if (dis < 40) {
                dis = 40;
            }
            if (dis - lastX > 100) {
                dis = lastX + 100;
            } else if (lastX - dis > 100) {
                dis = lastX - 100;
            }
            float oldDis = this.lastX;
            lastX = dis;
            float s = 120;
            // Faster movement gives smaller stamps: with previous 40 and current 130,
            // 300/(13.3+120+130) - 0.8 ≈ 0.34 of scaledSize, against 0.93 at 40 and 40.
            size = scaledSize * (300 / (oldDis / 3 + s + dis) - 0.8f);
            drawCurve(x, this.startX, this.prevX, this.prevPrevX, y, this.startY, this.prevY,
                    this.prevPrevY, size, this.lastSize, false);
        }

        // A tail is drawn only after the stroke has moved, so a tap gets none. It runs before the
        // shift below, so it uses the previous point.
        if (action == MotionEvent.ACTION_UP && lastY > 0) {
            drawTail();
        }
        // The path length is added before the shift, so lastY stays 0 until a point differs from
        // the last one.
        lastY += distance(this.startX, this.startY, x, y);
        this.prevPrevX = this.prevX;
        this.prevX = this.startX;
        this.startX = x;
        this.prevPrevY = this.prevY;
        this.prevY = this.startY;
        this.startY = y;
        this.lastSize = size;
        // The first event reports false; every later event reports true.
        return step > 0;
    }
}
