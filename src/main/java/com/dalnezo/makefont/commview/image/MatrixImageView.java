package com.dalnezo.makefont.commview.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image of the photo cut dialog: it shows the picture fitted into the view, turned by the
 * angle given, under a cut frame of the given width / height ratio; getBitmap returns the part of
 * the picture inside the frame.
 */
public class MatrixImageView extends AppCompatImageView {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dimensionRatio = 1f;
    private float degrees;

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Width / height of the cut frame. */
    public void setDimensionRatio(float ratio) {
        dimensionRatio = ratio > 0 ? ratio : 1f;
        invalidate();
    }

    public void setImagePath(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /** Turns the picture to the angle; `done` is true for the final angle of a drag. */
    public void rotateImage(float angle, boolean done) {
        degrees = angle;
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        applyMatrix();
    }

    private RectF frame() {
        float w = getWidth() * 0.9f;
        float h = w / dimensionRatio;
        if (h > getHeight() * 0.9f) {
            h = getHeight() * 0.9f;
            w = h * dimensionRatio;
        }
        return new RectF((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
    }

    private void applyMatrix() {
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        RectF frame = frame();
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        // the picture covers the frame
        float scale = Math.max(frame.width() / dw, frame.height() / dh);
        Matrix m = new Matrix();
        m.postTranslate(-dw / 2f, -dh / 2f);
        m.postScale(scale, scale);
        m.postRotate(degrees);
        m.postTranslate(frame.centerX(), frame.centerY());
        setImageMatrix(m);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(frame(), framePaint);
    }

    /** The picture inside the cut frame, or null before a picture and a size are set. */
    public Bitmap getBitmap() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        RectF frame = frame();
        Bitmap out = Bitmap.createBitmap(Math.max(1, (int) frame.width()), Math.max(1, (int) frame.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(getImageMatrix());
        getDrawable().draw(canvas);
        return out;
    }
}
