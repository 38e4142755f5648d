/*
 * Builds a QR code bitmap of a requested pixel size. The text is encoded at 100x100 with ZXing,
 * each cell is painted black or white, the white border measured by getQuietZoneWidth is trimmed,
 * and the trimmed square is scaled to size. Null or empty text, or any encoding or bitmap error,
 * gives null.
 */
package com.dalnezo.makefont.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dalnezo.makefont.LogUtil;

import java.util.Hashtable;

public class QrCodeUtil {

    public static Bitmap createQrBitmap(String text, int size) {
        // Encoding always happens at this fixed 100x100 grid, and size only affects the final
        // scaling.
        int qrSize = 100;
        if (text == null || "".equals(text) || text.length() < 1) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, qrSize, qrSize, hst);
            int[] pixel = new int[qrSize * qrSize];
            for (int y = 0; y < qrSize; y++) {
                for (int x = 0; x < qrSize; x++) {
                    if (matrix.get(x, y)) {
                        pixel[y * qrSize + x] = 0xff000000;
                    } else {
                        pixel[y * qrSize + x] = 0xffffffff;
                    }
                }
            }
            Bitmap qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixel, 0, qrSize, 0, 0, qrSize, qrSize);
            // The left margin is used for all four sides, so the crop stays square: margin 9 gives
            // newSize 100 - 18 = 82.
            int margin = getQuietZoneWidth(qrBitmap);
            LogUtil.logWarning("test", "边距=" + margin);
            int newSize = qrSize - 2 * margin;
            Bitmap newBitmap = Bitmap.createBitmap(qrBitmap, margin, margin, newSize, newSize);
            // 放大缩小
            float scaledSize = (float) size / newBitmap.getWidth();
            Matrix invertMatrix = new Matrix();
            invertMatrix.setScale(scaledSize, scaledSize);
            return Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), invertMatrix, true);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns one less than the leftmost column that holds a black pixel in any row, so the crop
     * keeps one white column before the code; a first black pixel at column 10 gives 9.
     */
    private static int getQuietZoneWidth(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        int minBlackX = width;
        int[] pixels = new int[width * height];
        // 获取bitmap对象中的图像像素数据，对应于android.graphics.Color类
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int color = pixels[row * width + col];
                if (color == Color.BLACK && col < minBlackX) {
                    minBlackX = col;
                }
            }
        }
        // With no black pixel at all it returns width - 1, which makes the caller's newSize
        // negative; createBitmap then throws and the caller returns null.
        return minBlackX - 1;
    }
}
