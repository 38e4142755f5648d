/*
 * Stand-in for the app's native PNG helper library (PersonalFontNative, JNI), which can't be had.
 * A small working replacement in Java: it checks that a file is a readable PNG and converts a
 * 32-bit written character to the 8-bit form kept for upload (ink only, its alpha kept, on a
 * transparent ground). Only what the writing screens call.
 */
package com.font.personalfont;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PersonalFontNative {

    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a};

    /** 1 when the file starts with the PNG signature and decodes, else 0. */
    public static int DetectPNG(String path) {
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(path)) {
            if (in.read(head) != 8) {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
        for (int i = 0; i < 8; i++) {
            if (head[i] != PNG_SIGNATURE[i]) {
                return 0;
            }
        }
        return BitmapFactory.decodeFile(path) != null ? 1 : 0;
    }

    /**
     * Writes dst as the 8-bit form of the 32-bit PNG src: each pixel keeps its alpha, rounded to
     * the 8 steps of a small palette, and is drawn black. 1 on success, else 0.
     */
    public static int Cvt32TransTo8Trans(String src, String dst) {
        Bitmap in = BitmapFactory.decodeFile(src);
        if (in == null) {
            return 0;
        }
        int w = in.getWidth(), h = in.getHeight();
        int[] pixels = new int[w * h];
        in.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = (pixels[i] >>> 24) * 7 / 255 * 255 / 7;
            pixels[i] = alpha << 24;
        }
        Bitmap out = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream fos = new FileOutputStream(dst)) {
            return out.compress(Bitmap.CompressFormat.PNG, 100, fos) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
