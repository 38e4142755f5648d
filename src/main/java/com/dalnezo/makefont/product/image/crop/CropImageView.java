/*
 * Draws a translucent shade over everything outside a crop rectangle, then a white outline around
 * it, and lets the user edit the rectangle by touch. setCropRect must come first to set the bounds
 * and the ratio; before that, both rectangles are empty. A touch that starts near a corner resizes
 * from the opposite corner, and one that starts inside moves the rectangle, always clamped to the
 * bounds. getCropRect hands callers a copy.
 */
package com.dalnezo.makefont.product.image.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop panel drawn over the picture: the crop rectangle stays inside the picture's rect, keeps the
 * chosen ratio (width / height, -1 for free), is moved by dragging its inside and resized by
 * dragging a corner.
 */
public class CropImageView extends View {
    /**
     * Serves both as the smallest crop side and as the corner touch radius in findCorner.
     */
    private static final float MIN_SIZE = 40f;
    private final RectF bounds = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ratio = -1f;
    /**
     * -1 means the whole rectangle is being moved; 0 to 3 index the corners in findCorner's order.
     */
    private int dragCorner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
    }

    /** Sets the picture's rect in view coordinates and starts with the largest centred crop of the ratio. */
    public void setCropRect(RectF bitmapRect, float ratio) {
        // A null rect is ignored, so the previous bounds and crop stay.
        if (bitmapRect == null) return;
        bounds.set(bitmapRect);
        this.ratio = ratio;
        float w = bounds.width(), h = bounds.height();
        if (ratio > 0) {
            // Shrinks the side that is too long for the ratio. With bounds 400x300 and ratio 1,
            // 400/300 > 1 gives 300x300. With ratio 2, the else branch gives 400x200.
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        cropRect.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        invalidate();
    }

    /** A copy of the crop rectangle in view coordinates. */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The top and bottom bands span the full width, while the left and right bands span only
        // between them, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = findCorner(x, y);
                lastX = x;
                lastY = y;
                // A down outside the rectangle and its corners is not consumed, so the rest of
                // that gesture goes elsewhere.
                return dragCorner != -1 || cropRect.contains(x, y);
            case MotionEvent.ACTION_MOVE:
                if (dragCorner == -1) {
                    // The step is clamped so the rectangle stays inside the bounds. With the
                    // crop's left at 10 and the bounds' left at 0, a drag of -30 moves only -10.
                    float dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, x - lastX));
                    float dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else {
                    // The finger position is clamped to the bounds before the corner is moved
                    // there.
                    resizeTo(Math.max(bounds.left, Math.min(bounds.right, x)), Math.max(bounds.top, Math.min(bounds.bottom, y)));
                }
                // The last position is updated on every move, so each step uses the delta since
                // the previous event.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up or cancel ends any corner drag.
                dragCorner = -1;
                return true;
        }
    }

    private int findCorner(float x, float y) {
        float touch = MIN_SIZE;
        // The order fixes the corner indexes: 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right.
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top}, {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) < touch && Math.abs(corners[i][1] - y) < touch) return i;
        }
        return -1;
    }

    /** Moves the dragged corner to (x, y); the opposite corner stays put. */
    private void resizeTo(float x, float y) {
        // The fixed corner is the one opposite the dragged one; dragging corner 0 keeps the
        // bottom-right point.
        float fixedX = (dragCorner == 0 || dragCorner == 2) ? cropRect.right : cropRect.left;
        float fixedY = (dragCorner == 0 || dragCorner == 1) ? cropRect.bottom : cropRect.top;
        // Each side is at least MIN_SIZE. A finger 10px from the fixed x still gives a width of
        // 40.
        float w = Math.max(MIN_SIZE, Math.abs(x - fixedX));
        float h = Math.max(MIN_SIZE, Math.abs(y - fixedY));
        if (ratio > 0) {
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        // If the finger is left of or above the fixed point, the rectangle grows in that direction
        // from it.
        float left = x < fixedX ? fixedX - w : fixedX;
        float top = y < fixedY ? fixedY - h : fixedY;
        cropRect.set(left, top, left + w, top + h);
        // Clips the result to the bounds, since MIN_SIZE or the ratio can push it past an edge.
        cropRect.intersect(bounds);
    }
}
