package com.dalnezo.makefont.createrttf.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * The camera's JPEG encoder of NV21 frames (YuvImage.compressToJpeg), which Robolectric leaves
 * native and empty: the frame's pixels are converted to RGB and written with Bitmap.compress
 * (native graphics). Test environment only, like the shadowed Camera it goes with.
 */
@Implements(YuvImage.class)
public class Nv21JpegShadow {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] d = real.getYuvData();
        int w = real.getWidth(), h = real.getHeight(), rw = rect.width(), rh = rect.height();
        int[] px = new int[rw * rh];
        for (int y = 0; y < rh; y++) {
            for (int x = 0; x < rw; x++) {
                int sx = rect.left + x, sy = rect.top + y, uv = w * h + (sy / 2) * w + (sx & ~1);
                int lum = d[sy * w + sx] & 0xff, v = (d[uv] & 0xff) - 128, u = (d[uv + 1] & 0xff) - 128;
                int r = clamp(lum + 1.402 * v), g = clamp(lum - 0.344 * u - 0.714 * v), b = clamp(lum + 1.772 * u);
                px[y * rw + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(px, rw, rh, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double c) {
        return (int) Math.max(0, Math.min(255, c));
    }
}
