/*
 * Stand-in for Founder's native template-page reader (libImageProcess, JNI), which can't be had.
 * A small working replacement in Java on the NV21 frame: its luminance plane is binarized, the
 * page's three locator marks (filled squares at left-top, left-bottom and right-bottom) and its
 * page code (read with zxing) are found, and the page is cut into its 4 x 4 character cells
 * between the marks. Only what the camera screens call.
 */
package com.founder.jni;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageProcess {

    /** Cells per template page: 4 rows of 4 columns. */
    private static final int GRID = 4;

    /**
     * Scores the frame's sharpness (0 for a flat frame), fills pts[0..5] with the centres of the
     * three marks (x, y pairs; left untouched when not found), barPt with the code's centre and
     * barBytes with the code's text.
     */
    public static int isDataEligible(byte[] data, int width, int height, int[] pts, int[] barPt, byte[] barBytes) {
        if (data == null || data.length < width * height) {
            return 0;
        }
        int score = sharpness(data, width, height);
        int threshold = otsu(data, width * height);
        int[][] marks = findMarks(data, width, height, threshold);
        if (marks != null) {
            for (int i = 0; i < 3; i++) {
                pts[i * 2] = marks[i][0];
                pts[i * 2 + 1] = marks[i][1];
            }
        }
        try {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            byte[] text = result.getText().getBytes(StandardCharsets.UTF_8);
            System.arraycopy(text, 0, barBytes, 0, Math.min(text.length, barBytes.length));
            ResultPoint[] points = result.getResultPoints();
            if (points != null && points.length > 0) {
                float x = 0, y = 0;
                for (ResultPoint p : points) {
                    x += p.getX();
                    y += p.getY();
                }
                barPt[0] = Math.round(x / points.length);
                barPt[1] = Math.round(y / points.length);
            }
        } catch (Exception e) {
            // no readable code on this frame: barBytes stays empty
        }
        return score;
    }

    /**
     * Cuts the page between the marks in pts into its cells. Cell i is saved as outDir + in[i] +
     * ".png" when it holds ink; out[i] stays -1 for a saved cell and gets in[i] for an empty one.
     * Returns 0 on success, -1 when the marks are missing.
     */
    public static int imageProcess(byte[] data, int width, int height, int[] in, int[] out, String outDir, int[] pts) {
        if (data == null || pts == null || pts.length < 6) {
            return -1;
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
        for (int i = 0; i < 3; i++) {
            if (pts[i * 2] < 0 || pts[i * 2 + 1] < 0) {
                return -1;
            }
            minX = Math.min(minX, pts[i * 2]);
            maxX = Math.max(maxX, pts[i * 2]);
            minY = Math.min(minY, pts[i * 2 + 1]);
            maxY = Math.max(maxY, pts[i * 2 + 1]);
        }
        int threshold = otsu(data, width * height);
        int[][] marks = findMarks(data, width, height, threshold);
        int inset = marks != null ? marks[3][0] : 0;
        int left = minX + inset, top = minY + inset;
        int gridW = (maxX - inset) - left, gridH = (maxY - inset) - top;
        if (gridW < GRID || gridH < GRID) {
            return -1;
        }
        new File(outDir).mkdirs();
        int cellW = gridW / GRID, cellH = gridH / GRID;
        int margin = Math.max(1, Math.min(cellW, cellH) / 12);
        for (int i = 0; i < in.length && i < out.length; i++) {
            out[i] = -1;
            if (in[i] == -1) {
                continue;
            }
            int cx = left + (i % GRID) * cellW + margin, cy = top + (i / GRID) * cellH + margin;
            int w = cellW - 2 * margin, h = cellH - 2 * margin;
            int[] pixels = new int[w * h];
            int ink = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean dark = (data[(cy + y) * width + cx + x] & 0xff) < threshold;
                    pixels[y * w + x] = dark ? 0xff000000 : 0xffffffff;
                    if (dark) ink++;
                }
            }
            if (ink * 200 < w * h || !save(pixels, w, h, outDir + in[i] + ".png")) {
                out[i] = in[i];
            }
        }
        return 0;
    }

    private static boolean save(int[] pixels, int w, int h, String path) {
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream fos = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            return false;
        }
    }

    /** Mean contrast of the edge pixels (0 when there is no edge). */
    private static int sharpness(byte[] data, int width, int height) {
        long sum = 0;
        int count = 0;
        for (int y = 1; y < height; y++) {
            for (int x = 1; x < width; x++) {
                int p = data[y * width + x] & 0xff;
                int g = Math.abs(p - (data[y * width + x - 1] & 0xff)) + Math.abs(p - (data[(y - 1) * width + x] & 0xff));
                if (g > 24) {
                    sum += g;
                    count++;
                }
            }
        }
        return count == 0 ? 0 : (int) Math.min(255, sum / count);
    }

    /** Otsu's threshold of the first n luminance bytes. */
    static int otsu(byte[] data, int n) {
        int[] hist = new int[256];
        for (int i = 0; i < n; i++) hist[data[i] & 0xff]++;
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

    /**
     * The three largest filled, square dark blobs: {x, y} centres, then {side of the largest}.
     * Null unless three are found.
     */
    private static int[][] findMarks(byte[] data, int width, int height, int threshold) {
        boolean[] seen = new boolean[width * height];
        int[] queue = new int[width * height];
        List<int[]> blobs = new ArrayList<>();
        for (int start = 0; start < width * height; start++) {
            if (seen[start] || (data[start] & 0xff) >= threshold) continue;
            int head = 0, tail = 0, area = 0;
            int x0 = width, y0 = height, x1 = -1, y1 = -1;
            queue[tail++] = start;
            seen[start] = true;
            while (head < tail) {
                int p = queue[head++];
                int x = p % width, y = p / width;
                area++;
                x0 = Math.min(x0, x); x1 = Math.max(x1, x);
                y0 = Math.min(y0, y); y1 = Math.max(y1, y);
                int[] next = {x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1, y > 0 ? p - width : -1, y < height - 1 ? p + width : -1};
                for (int q : next) {
                    if (q >= 0 && !seen[q] && (data[q] & 0xff) < threshold) {
                        seen[q] = true;
                        queue[tail++] = q;
                    }
                }
            }
            int bw = x1 - x0 + 1, bh = y1 - y0 + 1;
            if (bw >= 6 && bh >= 6 && bw * 4 <= bh * 5 && bh * 4 <= bw * 5 && area * 100 >= bw * bh * 85) {
                blobs.add(new int[]{(x0 + x1) / 2, (y0 + y1) / 2, area, Math.max(bw, bh)});
            }
        }
        blobs.sort((a, b) -> b[2] - a[2]);
        if (blobs.size() < 3 || blobs.get(2)[2] * 3 < blobs.get(0)[2]) {
            return null;
        }
        return new int[][]{blobs.get(0), blobs.get(1), blobs.get(2), {blobs.get(0)[3]}};
    }
}
