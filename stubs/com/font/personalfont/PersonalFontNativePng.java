/*
 * Stand-in for the app's native image library (PersonalFontNativePng, JNI), which can't be had.
 * A small working replacement in Java on the pictures the camera and OCR screens make: global
 * (Otsu) and adaptive (local mean) thresholding to black ink on white, and moving the OCR split
 * lines between characters to the emptiest column near them. Only what those screens call.
 */
package com.font.personalfont;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

public class PersonalFontNativePng {

    private static final int BLACK = 0xff000000, WHITE = 0xffffffff;

    /** A black-and-white copy of the bitmap by Otsu's threshold; null for no bitmap. */
    public static Bitmap processBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        binaryBitmapHighQuality(pixels, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Binarizes the ARGB pixels in place by Otsu's threshold of their grey levels. */
    public static void binaryBitmapHighQuality(int[] pixels, int width) {
        int[] grey = grey(pixels);
        int[] hist = new int[256];
        for (int g : grey) hist[g]++;
        int t = otsu(hist, grey.length);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = grey[i] < t ? BLACK : WHITE;
        }
    }

    /**
     * Reads the PNG at in, thresholds each pixel against the mean of its neighbourhood and writes
     * the result to out (which may be the same file). 1 on success, else 0.
     */
    public static int PNGFileAdaptiveThreshold(String in, String out) {
        Bitmap src = BitmapFactory.decodeFile(in);
        if (src == null) {
            return 0;
        }
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] grey = grey(pixels);
        long[] integral = new long[(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            long row = 0;
            for (int x = 0; x < w; x++) {
                row += grey[y * w + x];
                integral[(y + 1) * (w + 1) + x + 1] = integral[y * (w + 1) + x + 1] + row;
            }
        }
        int r = Math.max(2, Math.max(w, h) / 16);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1), y0 = Math.max(0, y - r), y1 = Math.min(h, y + r + 1);
                long sum = integral[y1 * (w + 1) + x1] - integral[y0 * (w + 1) + x1] - integral[y1 * (w + 1) + x0] + integral[y0 * (w + 1) + x0];
                int mean = (int) (sum / ((x1 - x0) * (y1 - y0)));
                pixels[y * w + x] = grey[y * w + x] < mean - 10 ? BLACK : WHITE;
            }
        }
        Bitmap result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            return result.compress(Bitmap.CompressFormat.PNG, 100, fos) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Moves each split line in splitX (in place) to the column with the least ink within a quarter
     * of a character's width around it. The state of a line is 1 when that column is free of ink
     * (a clean cut), else 0.
     */
    public static int[] correctWordSplitLine(int[] pixels, int width, int[] splitX) {
        int[] state = new int[splitX == null ? 0 : splitX.length];
        if (state.length == 0 || width <= 0) {
            return state;
        }
        int height = pixels.length / width;
        int[] grey = grey(pixels);
        int[] hist = new int[256];
        for (int g : grey) hist[g]++;
        int t = otsu(hist, grey.length);
        int[] ink = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (grey[y * width + x] < t) ink[x]++;
            }
        }
        int reach = Math.max(1, width / (splitX.length + 1) / 4);
        for (int i = 0; i < splitX.length; i++) {
            int best = Math.min(Math.max(splitX[i], 0), width - 1);
            for (int x = Math.max(0, splitX[i] - reach); x <= Math.min(width - 1, splitX[i] + reach); x++) {
                if (ink[x] < ink[best] || (ink[x] == ink[best] && Math.abs(x - splitX[i]) < Math.abs(best - splitX[i]))) {
                    best = x;
                }
            }
            splitX[i] = best;
            state[i] = ink[best] == 0 ? 1 : 0;
        }
        return state;
    }

    private static int[] grey(int[] pixels) {
        int[] grey = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], a = p >>> 24;
            int g = (((p >> 16) & 0xff) * 30 + ((p >> 8) & 0xff) * 59 + (p & 0xff) * 11) / 100;
            // transparent ground counts as white paper
            grey[i] = (g * a + 255 * (255 - a)) / 255;
        }
        return grey;
    }

    private static int otsu(int[] hist, int n) {
        long total = 0;
        for (int i = 0; i < 256; i++) total += (long) i * hist[i];
        long sumB = 0;
        int wB = 0, best = 128;
        double max = -1;
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0) continue;
            int wF = n - wB;
            if (wF == 0) break;
            sumB += (long) t * hist[t];
            double mB = (double) sumB / wB, mF = (double) (total - sumB) / wF;
            double between = (double) wB * wF * (mB - mF) * (mB - mF);
            if (between > max) {
                max = between;
                best = t + 1;
            }
        }
        return best;
    }
}
