/*
 * Turns bitmaps into NV21-style YUV byte arrays and rotates such frames. bitmapToYuv reads ARGB
 * pixels and calls argbToYuv to fill a buffer of width*height*3/2 bytes, recycling the bitmap
 * afterward. rotateYuv works on a buffer with the same layout.
 */
package com.dalnezo.makefont.util;

import android.graphics.Bitmap;
import android.util.Log;

public class YuvConverter {

    public static class ImageData {
        public byte[] data;
        public int height;
        public int width;
    }

    /**
     * Converts ARGB pixels to NV21: a full Y plane followed by interleaved V/U samples.
     */
    static void argbToYuv(byte[] yuv420sp, int[] pixels, int width, int height) {
        int frameSize = width * height;
        String message = "frameSize = " + frameSize + "   yuv420sp length= " + yuv420sp.length;
        int yIndex = 0;
        int uvIndex = frameSize;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Alpha is dropped; only the red, green and blue bytes are used.
                int r = (pixels[index] & 16711680) >> 16;
                int g = (pixels[index] & 65280) >> 8;
                int b = (pixels[index] & 255) >> 0;
                // These are fixed-point formulas scaled by 256: white (255,255,255) gives y =
                // ((56100 + 128) >> 8) + 16 = 235, and u = v = 128.
                int y = (((((r * 66) + (g * 129)) + (b * 25)) + 128) >> 8) + 16;
                int u = (((((r * -38) - (g * 74)) + (b * 112)) + 128) >> 8) + 128;
                int v = (((((r * 112) - (g * 94)) - (b * 18)) + 128) >> 8) + 128;
                yuv420sp[yIndex++] = (byte) (y < 0 ? 0 : y > 255 ? 255 : y);
                // One chroma pair per 2x2 block: only even rows and even running pixel indexes
                // write one.
                if (j % 2 == 0 && index % 2 == 0) {
                    if (uvIndex >= yuv420sp.length) {
                        Log.e("qHp", "ERROR !!!!!!!!!!!!!!!!!! YUV change out of array");
                    }
                    yuv420sp[uvIndex++] = (byte) (v < 0 ? 0 : v > 255 ? 255 : v);
                    yuv420sp[uvIndex++] = (byte) (u < 0 ? 0 : u > 255 ? 255 : u);
                }
                index++;
            }
        }
    }

    public static byte[] bitmapToYuv(int inputWidth, int inputHeight, Bitmap scaled) throws Exception {
        String message = "inputWidth = " + inputWidth + "   inputHeight= " + inputHeight + "   bitmap.w= " + scaled.getWidth() + "  h=" + scaled.getHeight();
        int[] argb = new int[(inputWidth * inputHeight)];
        // The stride is inputWidth, so pixels are packed row after row with no gap.
        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        byte[] yuv420sp = new byte[((inputWidth * inputHeight) * 3) / 2];
        try {
            argbToYuv(yuv420sp, argb, inputWidth, inputHeight);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // On failure the conversion is retried once with 50 spare bytes, and a second
                // failure is rethrown as a new Exception.
                yuv420sp = new byte[(((inputWidth * inputHeight) * 3) / 2 + 50)];
                argbToYuv(yuv420sp, argb, inputWidth, inputHeight);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new Exception("还是数组越界!!!!!!!!!!!!!");
            }
        }
        // The bitmap is recycled only on success, so the caller must not use it after this
        // returns.
        scaled.recycle();
        return yuv420sp;
    }

    public static byte[] rotateYuv(byte[] yuv, int yuvWidth, int yuvHeight) {
        int frameSize = yuvWidth * yuvHeight;
        byte[] rotatedYuv = new byte[((int) (((double) frameSize) * 1.5d))];
        int count = 0;
        // Rotates 90 degrees clockwise: each source column, read from the bottom row up, becomes
        // one output row, so the output is yuvHeight wide and yuvWidth tall. For a 4x2 frame the
        // output starts with yuv[4] and then yuv[0].
        for (int i = 0; i < yuvWidth; i++) {
            for (int j = yuvHeight - 1; j >= 0; j--) {
                rotatedYuv[count] = yuv[(i + (j * yuvWidth))];
                count++;
            }
        }
        // Chroma rotates the same way, one two-column V/U pair at a time, keeping each pair's byte
        // order.
        for (int i2 = 0; i2 < yuvWidth; i2 += 2) {
            for (int j2 = (yuvHeight / 2) - 1; j2 >= 0; j2--) {
                int uvIndex = (yuvWidth * j2) + frameSize + i2;
                rotatedYuv[count++] = yuv[uvIndex];
                rotatedYuv[count++] = yuv[uvIndex + 1];
            }
        }
        return rotatedYuv;
    }
}
