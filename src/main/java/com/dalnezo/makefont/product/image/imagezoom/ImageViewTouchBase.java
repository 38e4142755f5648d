package com.dalnezo.makefont.product.image.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap through a matrix: a base matrix that fits it to the view (DisplayType) and a
 * user matrix for zoom and pan on top.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** fitted into the view, scaled up or down */
        FIT_TO_SCREEN,
        /** fitted into the view only when larger than it */
        FIT_IF_BIGGER,
        /** shown at its own size */
        NONE
    }

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    protected Bitmap bitmap;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        updateBaseMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        suppMatrix.reset();
        super.setImageBitmap(bm);
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) updateBaseMatrix();
    }

    protected void updateBaseMatrix() {
        baseMatrix.reset();
        int vw = getWidth(), vh = getHeight();
        if (bitmap != null && vw > 0 && vh > 0) {
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            float scale = Math.min(vw / bw, vh / bh);
            if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1)) {
                scale = 1;
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((vw - bw * scale) / 2, (vh - bh * scale) / 2);
        }
        setImageMatrix(getImageViewMatrix());
    }

    /** base matrix then user matrix: maps bitmap pixels to view coordinates */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return new Matrix(displayMatrix);
    }

    /** The bitmap's rect in view coordinates, or null before there is a bitmap and a layout. */
    public RectF getBitmapRect() {
        if (bitmap == null || getWidth() == 0) return null;
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }
}
