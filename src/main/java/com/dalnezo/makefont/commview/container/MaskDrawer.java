/*
 * Builds and draws the mask layer of a container and routes touches to a chosen child. buildMask
 * fills a bitmap with the container's mask color, clears a hole over each clipMask child and draws
 * corner brackets around each showFrame child. drawMask then draws that bitmap over the container.
 * Only children whose layout params are LayoutInfoProvider take part in masking or touch routing.
 * dispatchTouch gives a gesture to the first touchThrough child and keeps it in touchedView for
 * the events after DOWN.
 */
package com.dalnezo.makefont.commview.container;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class MaskDrawer {
    private RectF[] cornerRects;
    private Paint framePaint;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    /**
     * Container-level settings; only maskColor is read from it, and a null info disables the mask
     * entirely.
     */
    private final LayoutInfo info;
    private final ViewGroup parent;
    private final Paint clearPaint;
    private final float density;
    /**
     * Set only when a DOWN finds a touchThrough child; while it is non-null, every event other
     * than DOWN is sent to it.
     */
    private View touchedView;

    public MaskDrawer(ViewGroup parent, AttributeSet attributeSet) {
        this.info = LayoutInfoParser.parse(parent.getContext(), attributeSet);
        this.parent = parent;
        clearPaint = new Paint();
        clearPaint.setColor(0XFFFFFF);
        // The color has zero alpha, and SRC_OUT gives source alpha times (1 - destination alpha),
        // so every rectangle drawn with this paint becomes a fully transparent hole.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // Converts the dp sizes of the corner brackets into pixels.
        density = parent.getContext().getResources().getDisplayMetrics().density;
    }

    // Bars of the four L-shaped corner markers: horizontal ones first, then vertical ones
    private RectF[] buildCornerRects(float l, float t, float r, float b) {
        // The eight rects are allocated once and reused on every rebuild.
        if (cornerRects == null) {
            cornerRects = new RectF[8];
            for (int i = 0; i < cornerRects.length; i++) {
                cornerRects[i] = new RectF();
            }
        }
        // Bars are 2dp thick and 30dp long, so at density 3 they measure 6px by 90px; each
        // horizontal and vertical pair meets at one corner, inside the child's bounds.
        float width = 2 * density;
        float length = 30 * density;

        RectF rect0 = cornerRects[0];
        rect0.set(l + 0, t + 0, l + length, t + width);
        RectF rect1 = cornerRects[1];
        rect1.set(r - length, t + 0, r - 0, t + width);
        RectF rect2 = cornerRects[2];
        rect2.set(l + 0, b - width, l + length, b - 0);
        RectF rect3 = cornerRects[3];
        rect3.set(r - length, b - width, r - 0, b - 0);

        RectF rect4 = cornerRects[4];
        rect4.set(l, t, l + width, t + length);
        RectF rect5 = cornerRects[5];
        rect5.set(r - width, t, r, t + length);
        RectF rect6 = cornerRects[6];
        rect6.set(l, b - length, l + width, b);
        RectF rect7 = cornerRects[7];
        rect7.set(r - width, b - length, r, b);

        return cornerRects;
    }

    void drawMask(Canvas canvas) {
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    void buildMask(int width, int height) {
        // With no container info or an empty size nothing is rebuilt, and drawMask keeps drawing
        // any earlier bitmap.
        if (info == null || width <= 0 || height <= 0) return;
        // The bitmap and its canvas are reallocated only when the size changes.
        if (maskBitmap == null || maskBitmap.getWidth() != width || maskBitmap.getHeight() != height) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            maskCanvas = new Canvas(maskBitmap);
        }
        // Wiping first is required: drawColor alone blends with SRC_OVER, so a translucent mask
        // color would stack onto the old mask and darken it.
        maskCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        maskCanvas.drawColor(info.maskColor);

        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutInfoProvider) {
                LayoutInfo childInfo = ((LayoutInfoProvider) params).getLayoutInfo();
                // Child bounds are in container coordinates, matching the bitmap, which is drawn
                // at 0,0.
                if (childInfo.clipMask) {
                    int left = child.getLeft();
                    int top = child.getTop();
                    int right = child.getRight();
                    int bottom = child.getBottom();
                    maskCanvas.drawRect(left, top, right, bottom, clearPaint);
                }
                // The brackets are drawn after the hole and lie inside the child's bounds, so they
                // stay visible over the cleared area. A later child's hole can still erase them.
                if (childInfo.showFrame) {
                    if (framePaint == null) {
                        framePaint = new Paint();
                        framePaint.setStyle(Paint.Style.FILL);
                    }
                    // One shared paint, with its color reset for each child.
                    framePaint.setColor(childInfo.frameColor);
                    RectF[] rects = buildCornerRects(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    for (RectF rect : rects) {
                        maskCanvas.drawRect(rect, framePaint);
                    }
                }
            }
        }
    }

    private void dispatchToChild(View child, MotionEvent event) {
        // A copy is shifted so the container's own event keeps its coordinates. Adding the scroll
        // and subtracting the child's left/top maps the event into the child: x=150 with scroll 0
        // on a child at left 100 arrives as x=50.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.offsetLocation(parent.getScrollX() - child.getLeft(), parent.getScrollY() - child.getTop());
        child.dispatchTouchEvent(copy);
        copy.recycle();
    }

    /**
     * Returns true when a child received the event, which makes MaskFrameLayout consume it.
     */
    boolean dispatchTouch(MotionEvent event) {
        // On DOWN, the first child with touchThrough gets the event and the gesture that follows.
        // The event coordinates are translated into the child's own coordinate space.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params instanceof LayoutInfoProvider) {
                    LayoutInfo childInfo = ((LayoutInfoProvider) params).getLayoutInfo();
                    if (childInfo.touchThrough) {
                        touchedView = child;
                        dispatchToChild(child, event);
                        return true;
                    }
                }
            }
        } else if (touchedView != null) {
            // If no DOWN has ever picked a child, these events return false and the container
            // handles them.
            dispatchToChild(touchedView, event);
            return true;
        }
        return false;
    }
}
