/*
 * Builds one Matrix and draws the input through it onto a cleared ARGB_8888 bitmap taken from
 * Glide's pool. If the trimmed bounds are not empty, the matrix first scales the drawn part about
 * its centre and moves that centre to the picture's centre; it then scales the whole picture to
 * fit the output and centres it. equals, hashCode and updateDiskCacheKey depend only on ratioX and
 * ratioY, so instances with equal ratios share cache entries.
 */
package com.dalnezo.makefont.image.load.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dalnezo.makefont.util.BitmapUtils;

import java.security.MessageDigest;

/**
 * Enlarges a written character's drawn part (its trimmed bounds) about its centre, at most by
 * ratioX / ratioY and no further than the picture allows, moves it to the picture's centre and
 * fits the result into the target size (as the beautify preview draws it).
 */
public class ScaleAndFitCenterTransform extends BitmapTransformation {
    private final float ratioX;
    private final float ratioY;

    public ScaleAndFitCenterTransform(float ratioX, float ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        RectF src = new RectF();
        BitmapUtils.getTrimBounds(toTransform, src);
        Matrix matrix = new Matrix();
        // An empty trim, such as a fully transparent picture, skips the enlarge step, and only the
        // fit is applied.
        if (src.width() > 0 && src.height() > 0) {
            // The cap stops the part from growing past the picture. A width of 100, a part width
            // of 50 and ratioX 3 give min(2, 3) = 2.
            float sx = Math.min(w / src.width(), ratioX);
            float sy = Math.min(h / src.height(), ratioY);
            matrix.postScale(sx, sy, src.centerX(), src.centerY());
            matrix.postTranslate(w / 2f - src.centerX(), h / 2f - src.centerY());
        }
        // A 100 x 100 picture drawn into a 200 x 100 output gives fit = min(2, 1) = 1 and a shift
        // of (50, 0), which centres it horizontally.
        float fit = Math.min(outWidth * 1f / w, outHeight * 1f / h);
        matrix.postScale(fit, fit);
        matrix.postTranslate((outWidth - w * fit) / 2f, (outHeight - h * fit) / 2f);
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // A pooled bitmap can hold old pixels, so it is cleared to keep the margins transparent.
        result.eraseColor(0);
        new Canvas(result).drawBitmap(toTransform, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScaleAndFitCenterTransform && ((ScaleAndFitCenterTransform) o).ratioX == ratioX
                && ((ScaleAndFitCenterTransform) o).ratioY == ratioY;
    }

    @Override
    public int hashCode() {
        return (getClass().getName() + ratioX + "_" + ratioY).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + ratioX + "_" + ratioY).getBytes());
    }
}
