/*
 * Paints a stroke by stamping small bitmap textures along each movement, with stamp size driven by
 * drawing speed. handleEvent turns each touch sample into a width from the distance and time since
 * the previous sample, and smooths it against the previous width. When the sample has history, it
 * calls drawBristles to stamp from the stored previous point to the new one. The previous point,
 * time and width are fields that handleEvent updates after every call, so each call builds on the
 * one before.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.InputStream;

class BitmapBrush extends BaseBrush {

    /**
     * Three stamp textures loaded once in the constructor; an entry is null when its asset failed
     * to load, and drawBristles skips such stamps.
     */
    private final Bitmap[] brushBitmaps = new Bitmap[3];
    private final RectF bounds = new RectF();
    private long lastTime;
    private float lastX, lastY, lastWidth;
    BitmapBrush(int brushIndex, Context context) {
        super(brushIndex, context);
        //指定以哪套笔刷
        brushBitmaps[0] = loadBitmap(context, "bx_lh_0.png");
        brushBitmaps[1] = loadBitmap(context, "bx_lh_1.png");
        brushBitmaps[2] = loadBitmap(context, "bx_lh_2.png");
    }

    /**
     * Stamps a square bitmap at evenly spaced positions between the previous and current point,
     * interpolating the width between the two. The stamp count is the Manhattan distance over 4,
     * at least 2: a move of 30 across and 10 down gives 40 / 4 = 10 stamps at t = 0, 0.1 ... 0.9,
     * so the current point is left for the next segment to start from.
     */
    private void drawBristles(float currentX, float lastX, float currentY, float lastY, float currentWidth, float lastWidth) {
        float scaledBrushSize = getScaledBrushSize();
        lastX = (lastX + lastX) / 2;
        lastY = (lastY + lastY) / 2;
        currentX = (currentX + currentX) / 2;
        currentY = (currentY + currentY) / 2;
        int steps = (int) (Math.abs(currentX - lastX) + Math.abs(currentY - lastY)) / 4;

        if (steps <= 2) {
            steps = (int) 2;
        }

        for (int i = 0; i < steps; i++) {
            float t = i / (float) steps;
            float otherT = 1 - t;
            // Each stamp is jittered on each axis by -2 to +1 units of one 28th of the scaled
            // brush size.
            float x = lastX * otherT + currentX * t + randomOffset() * (scaledBrushSize / 28);
            float y = lastY * otherT + currentY * t + randomOffset() * (scaledBrushSize / 28);
            // Half the stamp's side: the interpolated width times 1.5, so the square spans three
            // times the width.
            float size = (lastWidth - (lastWidth - currentWidth) * t) * 1.5f;
            bounds.set(x - size, y - size, x + size, y + size);
            Bitmap bitmap;
            // A fresh random draw picks the texture: 0 and 1 (half the time) select the first
            // bitmap, and -1 and -2 (a quarter each) select the other two.
            switch (randomOffset()) {
                case -1: {
                    bitmap = brushBitmaps[1];
                    break;
                }
                case -2: {
                    bitmap = brushBitmaps[2];
                    break;
                }
                case 0:
                case 1:
                default:
                    bitmap = brushBitmaps[0];

            }
            if (bitmap != null) {
                getCanvas().drawBitmap(bitmap, null, bounds, null);
            }
        }
    }


    /**
     * Returns -2, -1, 0 or 1 with equal chance, since the value in [0, 4) is truncated before the
     * shift.
     */
    private int randomOffset() {
        return (int) (Math.random() * 4) - 2;
    }

    /**
     * Decodes a PNG from the app assets; any failure is printed and yields null.
     */
    private Bitmap loadBitmap(Context ctx, String asset) {
        try (InputStream in = ctx.getAssets().open(asset)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean handleEvent(int eventAction, int historySize, long time, float x, float y, float pressure) {
        boolean handled = false;
        // A sample without history starts the blend below from zero, so the width is then set by
        // the lower clamp.
        if (historySize == 0) {
            lastWidth = 0;
        }
        float maxWidth = getScaledBrushSize() * 1.5f;
        // When time equals lastTime and the point moved, v is infinite, the speed term becomes 0,
        // and only the +5 remains before clamping. With no movement either, v is taken as 0.
        float v = (float) Math.sqrt(distance(x, y, lastX, lastY) / (time - lastTime) * 1E08F);
        if (Float.isNaN(v)) {
            v = 0;
        }
        // Width falls off with speed as 1.01^(-v²), plus a fixed 5; at v = 0 this is maxWidth + 5,
        // which the clamp cuts back to maxWidth.
        float targetWidth = maxWidth * (float) Math.pow(1.01f, -1 * v * v) + 5;
        // Blends with the previous width so it changes gradually, weighting the previous width
        // more for larger brushes: lastWidth 10, target 20, brush above 15 gives (18 + 20) / 2.8 ≈
        // 13.6.
        if (getBrushSize() > 15) {
            targetWidth = (lastWidth * 1.8f + targetWidth * 1) / 2.8f;
        } else {
            targetWidth = (lastWidth * 1.5f + targetWidth * 1) / 2.5f;
        }

        if (targetWidth < maxWidth * 0.2f) {
            targetWidth = maxWidth * 0.2f;
        } else if (targetWidth > maxWidth) {
            targetWidth = maxWidth;
        }

        // Only samples with history draw, but the state below is stored either way so the next
        // sample has a start point.
        handled = historySize > 0;

        if (handled) {
            drawBristles(x, lastX, y, lastY, targetWidth, lastWidth);
        }
        lastTime = time;
        lastX = x;
        lastY = y;
        lastWidth = targetWidth;
        return handled;

    }
}
