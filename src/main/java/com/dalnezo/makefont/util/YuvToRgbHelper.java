/*
 * Converts NV21 camera frames to Bitmaps through an in-memory JPEG round trip, using a lazily
 * created singleton. setSize must run before yuvToBitmap, because the stored frame width and
 * height default to 0. On SDK 17 and later, the first setSize also creates a RenderScript context
 * that lives as long as the singleton.
 */
package com.dalnezo.makefont.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

import com.dalnezo.makefont.MainApplication;

import java.io.ByteArrayOutputStream;

public class YuvToRgbHelper {
    /**
     * Created on the first getInstance call, using double-checked locking on the class.
     */
    private static YuvToRgbHelper instance;
    private RenderScript renderScript;
    private int width;
    private int height;

    public static YuvToRgbHelper getInstance() {
        if (instance == null) {
            synchronized (YuvToRgbHelper.class) {
                if (instance == null) {
                    instance = new YuvToRgbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 根据SDK版本判断是否支持RenderScript
     *
     * @return 是否支持RenderScript
     */
    private boolean supportsRenderScript() {
        return Build.VERSION.SDK_INT >= 17;
    }

    /**
     * The bytes are read as NV21 at the width and height set by setSize, so the array must hold
     * width * height * 3 / 2 bytes, e.g. 460800 for 640x480. The whole frame is compressed at
     * quality 100 and decoded back; null is returned if compression fails.
     */
    public Bitmap yuvToBitmap(byte[] uv) {
        Bitmap bm = null;
        YuvImage image = new YuvImage(uv, ImageFormat.NV21, width, height, null);
        // uv.length is only the initial capacity, and the stream grows if the JPEG is larger.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(uv.length);
        if (image.compressToJpeg(new Rect(0, 0, width, height), 100, baos)) {
            byte[] rawImage = baos.toByteArray();
            bm = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        }
        return bm;
    }

    /***********************************************
     * 初始化renderScript 参数
     * @param width YUV图像宽度
     * @param height YUV图像高度
     ***********************************************/
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // 初始化时进行赋值
        if (supportsRenderScript()) {
            // Later setSize calls update only width and height, because the RenderScript context
            // is built just once.
            if (renderScript == null) {
                renderScript = RenderScript.create(MainApplication.getInstance2());
                ScriptIntrinsicYuvToRGB scriptYuvToRgb = ScriptIntrinsicYuvToRGB.create(renderScript, Element.RGB_888(renderScript));

                Type.Builder tbIn = (new Type.Builder(renderScript, Element.U8(renderScript))).setX(width * height * 3 / 2);
                Allocation inAllocation = Allocation.createTyped(renderScript, tbIn.create(), Allocation.USAGE_SCRIPT);

                Type.Builder tbOut = (new Type.Builder(renderScript, Element.RGBA_8888(renderScript))).setX(width).setY(height);
                Allocation outAllocation = Allocation.createTyped(renderScript, tbOut.create(), Allocation.USAGE_SCRIPT);

                byte[] rawBytes = new byte[width * height * 4];
            }
        } else {
            Log.e("YuvToRGBHelper", "Devices not support fast interfaces.......");
        }
    }
}
