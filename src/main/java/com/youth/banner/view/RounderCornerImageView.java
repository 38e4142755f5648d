/*
 * Image view that clips its content to a rounded rectangle with a separate radius per corner, read
 * from XML attributes or set in code. onDraw rebuilds the clip path whenever the view's size
 * differs from the cached rect. With anti-aliasing on and a BitmapDrawable, it composites the
 * bitmap through an offscreen mask in applyMask2 and may stroke the outline. Otherwise it clips
 * the canvas to the path and lets the base class draw. Radii, path and mask are cached in fields
 * and reused across draws.
 */
package com.youth.banner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalnezo.makefont.R;

import java.util.Arrays;

/**
 * 支持设置圆角
 *
 */
public class RounderCornerImageView extends AppCompatImageView {

    private Paint maskPaint, fillPaint, strokePaint;

    private Bitmap maskBitmap;

    private Canvas maskCanvas;

    private boolean antiAlias; // 是否开启抗锯齿逻辑
    /**
     * Eight values, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    private final float[] cornerRadii = new float[8];

    private final Path clipPath = new Path();

    private final RectF rect = new RectF();

    private int roundRectColor = 0xffffffff;

    private int strokeColor = 0xffdddddd;

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RounderCornerImageView);
            // rc_corners sets every corner first, and the per-corner attributes below override
            // single corners: corners of 8 with cornerTopLeft of 16 gives 16 at top-left and 8
            // elsewhere.
            int radius = ta.getDimensionPixelOffset(R.styleable.RounderCornerImageView_rc_corners, 0);
            if (radius > 0) {
                Arrays.fill(cornerRadii, radius);
            }
            radius = ta.getDimensionPixelOffset(R.styleable.RounderCornerImageView_rc_cornerTopLeft, 0);
            if (radius > 0) {
                cornerRadii[0] = cornerRadii[1] = radius;
            }
            radius = ta.getDimensionPixelOffset(R.styleable.RounderCornerImageView_rc_cornerTopRight, 0);
            if (radius > 0) {
                cornerRadii[2] = cornerRadii[3] = radius;
            }
            radius = ta.getDimensionPixelOffset(R.styleable.RounderCornerImageView_rc_cornerBottomRight, 0);
            if (radius > 0) {
                cornerRadii[4] = cornerRadii[5] = radius;
            }
            radius = ta.getDimensionPixelOffset(R.styleable.RounderCornerImageView_rc_cornerBottomLeft, 0);
            if (radius > 0) {
                cornerRadii[6] = cornerRadii[7] = radius;
            }
            roundRectColor = ta.getColor(R.styleable.RounderCornerImageView_rc_cornerColor, roundRectColor);

            strokeColor = ta.getColor(R.styleable.RounderCornerImageView_rc_cornerStrokeColor, strokeColor);
            int strokeWidth = ta.getDimensionPixelOffset(R.styleable.RounderCornerImageView_rc_cornerStrokeWidth, -1);
            antiAlias = ta.getBoolean(R.styleable.RounderCornerImageView_rc_antiAlias, false);
            // The outline stroke paint is created only when anti-aliasing is on, the width is
            // positive and the colour is non-zero, and nowhere else.
            if (antiAlias && strokeWidth > 0 && strokeColor != 0) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setColor(strokeColor);
            }

            ta.recycle();
        } else {
            Arrays.fill(cornerRadii, 0);
            antiAlias = false;
        }
    }

    private Bitmap applyMask2(Bitmap bitmap) {
        int width = (int) rect.width();
        int height = (int) rect.height();
        // The mask bitmap is reused across frames and reallocated only when the view size changes
        // or the bitmap has been recycled.
        if (maskBitmap == null || maskBitmap.getWidth() != width || maskBitmap.getHeight() != height || maskBitmap
                .isRecycled()) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (maskCanvas == null) {
                maskCanvas = new Canvas(maskBitmap);
            } else {
                maskCanvas.setBitmap(maskBitmap);
            }
        }
        if (maskPaint == null || fillPaint == null) {
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // Clear to transparent, draw the rounded path opaque, then draw the bitmap with SRC_IN so
        // only pixels inside the path survive; the null source rect stretches the whole bitmap
        // over the view.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        maskCanvas.drawPath(clipPath, maskPaint);
        maskCanvas.drawBitmap(bitmap, null, rect, fillPaint);
        return maskBitmap;
    }

    public RounderCornerImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    public RounderCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RounderCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A cached rect that differs from the view size, including the empty rect set by
        // setRoundCorner, triggers a rebuild of the clip path.
        if (getWidth() != rect.width() || getHeight() != rect.height()) {
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        }
        // A zero-sized view has nothing to clip, so the base class draws directly.
        if ((int) rect.width() <= 0 || (int) rect.height() <= 0) {
            super.onDraw(canvas);
        } else {
            Drawable drawable = getDrawable();
            // The mask route handles only BitmapDrawable; any other drawable, or anti-aliasing
            // off, falls back to a hard canvas clip.
            if (antiAlias && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap bm = applyMask2(bitmap);

                canvas.drawBitmap(bm, 0, 0, null);

                if (strokePaint != null) {
                    canvas.drawPath(clipPath, strokePaint);
                }
            } else {
                canvas.clipPath(clipPath);
                super.onDraw(canvas);
            }
        }
    }

    /**
     * Takes effect on the next draw without requesting one, and does not create the stroke paint.
     */
    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;

    }

    /**
     * @param corners 0:topLeft, 1:topRight, 2:bottomRight, 3:bottomLeft
     */
    public void setRoundCorner(float... corners) {
        // Missing entries default to 0: setRoundCorner(10) rounds only the top-left corner, and
        // setRoundCorner(8, 8) rounds the two top corners.
        if (corners == null || corners.length < 1) {
            return;
        }
        float topLeft = cornerRadii[0], topRight = cornerRadii[2], bottomRight = cornerRadii[4], bottomLeft =
                cornerRadii[6];
        float tl = corners[0],
                tr = corners.length > 1 ? corners[1] : 0, br = corners.length > 2 ? corners[2] : 0, bl =
                        corners.length > 3 ? corners[3] : 0;
        // Compares against the x radius of each corner and redraws only when at least one value
        // changed.
        if (topLeft != tl || topRight != tr || bottomRight != br || bottomLeft != bl) {
            cornerRadii[1] = cornerRadii[0] = tl;
            cornerRadii[3] = cornerRadii[2] = tr;
            cornerRadii[5] = cornerRadii[4] = br;
            cornerRadii[7] = cornerRadii[6] = bl;
            // forces onDraw to rebuild the clip path with the new radii
            rect.setEmpty();
            invalidate();
        }
    }

    public void setRoundRectColor(int color) {
        if (roundRectColor != color) {
            roundRectColor = color;
            invalidate();
        }
    }

}
