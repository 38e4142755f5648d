/*
 * Picasso transformation for narrow images. It scales them by half the screen density and, if they
 * are still narrower than the target, centers them on a fixed canvas of 172 or 207 dp by 79 dp.
 * Images at least as wide as the target pass through untouched.
 */
package com.dalnezo.makefont.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalnezo.makefont.MainApplication;
import com.squareup.picasso.Transformation;

/**
 * @describe: 处理图片
 */
public class PicassoResizeTransform implements Transformation {
    private int targetWidth;
    private int targetHeight;
    /**
     * Equals density / 2, e.g. 1.5 on a density-3 screen and 1.0 on a density-2 screen.
     */
    private float scale;

    PicassoResizeTransform(int type) {
        float density = MainApplication.getInstance2().getResources().getDisplayMetrics().density;
        scale = density / 2;
        // Type 1 selects the 172 dp width; every other value selects 207 dp.
        float baseWidth = type == 1 ? 172 : 207;
        targetWidth = ScreenUtil.dpToPx(baseWidth);
        targetHeight = ScreenUtil.dpToPx(79.0f);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source.getWidth() < targetWidth) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); //长和宽放大缩小的比例
            Bitmap resizeBitmap = Bitmap.createBitmap(source, 0, 0,
                    source.getWidth(), source.getHeight(), matrix, true);
            // If the image is still narrower, it is drawn centered with integer offsets. For
            // example, a 516x237 px target with a 300x100 image gives the offset (108, 68).
            // Offsets go negative when the scaled image is taller than targetHeight, which crops
            // top and bottom evenly.
            if (resizeBitmap.getWidth() < targetWidth) {
                int width = resizeBitmap.getWidth();
                int height = resizeBitmap.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setAntiAlias(true);
                try {
                    canvas.drawBitmap(resizeBitmap, (targetWidth - width) / 2, (targetHeight - height) / 2, paint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                canvas.save();
                canvas.restore();
                resizeBitmap.recycle();
                resizeBitmap = bitmap;
            }
            // Picasso's contract requires recycling the source whenever a different bitmap is
            // returned.
            source.recycle();
            return resizeBitmap;
        } else {
            return source;
        }
    }

    @Override
    public String key() {
        // The key includes targetWidth so that Picasso caches the two widths separately.
        return "com.dalnezo.makefont.commutil.PicassoFontNameTransform" + targetWidth;
    }
}
