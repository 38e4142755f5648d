package server;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The text recognition of the app-server stand-in (part of {@link AppServer}): no handwriting recognizer can be
 * had here, so it finds the dark regions of the picture (ink darker than the paper, strokes closer than about 1%
 * of the picture's size joined into one region) and answers one detection per region with its box, in reading
 * order (lines top to bottom, each left to right). Detection i gets the i-th character of the app's template page
 * characters (assets/page.txt; setting appserver.ocrText names another file), as its text.
 */
final class Ocr {
    private Ocr() {
    }

    /** The TextDetections of ModelOCRResult for the picture. */
    static List<Object> detect(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int scale = Math.max(1, (Math.max(w, h) + 799) / 800);
        int gw = (w + scale - 1) / scale, gh = (h + scale - 1) / scale;
        // each cell of the grid keeps the darkest luminance of its scale x scale pixels
        int[] lum = new int[gw * gh];
        java.util.Arrays.fill(lum, 255);
        int[] row = new int[w];
        int[] hist = new int[256];
        for (int y = 0; y < h; y++) {
            img.getRGB(0, y, w, 1, row, 0, w);
            for (int x = 0; x < w; x++) {
                int p = row[x];
                int l = (((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000;
                int c = (y / scale) * gw + x / scale;
                lum[c] = Math.min(lum[c], l);
            }
        }
        for (int l : lum) {
            hist[l]++;
        }
        int threshold = Math.min(otsu(hist, lum.length), 160);
        // dark cells joined into regions (8 neighbours)
        int[] label = new int[gw * gh];
        List<int[]> boxes = new ArrayList<>();
        ArrayDeque<Integer> stack = new ArrayDeque<>();
        for (int i = 0; i < label.length; i++) {
            if (label[i] != 0 || lum[i] >= threshold) {
                continue;
            }
            int[] box = {i % gw, i / gw, i % gw, i / gw, 0};
            label[i] = boxes.size() + 1;
            stack.push(i);
            while (!stack.isEmpty()) {
                int c = stack.pop();
                int cx = c % gw, cy = c / gw;
                box[0] = Math.min(box[0], cx);
                box[1] = Math.min(box[1], cy);
                box[2] = Math.max(box[2], cx);
                box[3] = Math.max(box[3], cy);
                box[4]++;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = cx + dx, ny = cy + dy;
                        if (nx >= 0 && ny >= 0 && nx < gw && ny < gh && label[ny * gw + nx] == 0 && lum[ny * gw + nx] < threshold) {
                            label[ny * gw + nx] = label[i];
                            stack.push(ny * gw + nx);
                        }
                    }
                }
            }
            if (box[4] >= 3) { // a speck is no writing
                boxes.add(box);
            }
        }
        // strokes of one character lie close together: regions closer than the gap are one
        int gap = Math.max(1, Math.max(gw, gh) / 100);
        for (boolean merged = true; merged; ) {
            merged = false;
            for (int a = 0; a < boxes.size() && !merged; a++) {
                for (int b = a + 1; b < boxes.size() && !merged; b++) {
                    int[] p = boxes.get(a), q = boxes.get(b);
                    if (p[0] - gap <= q[2] && q[0] - gap <= p[2] && p[1] - gap <= q[3] && q[1] - gap <= p[3]) {
                        p[0] = Math.min(p[0], q[0]);
                        p[1] = Math.min(p[1], q[1]);
                        p[2] = Math.max(p[2], q[2]);
                        p[3] = Math.max(p[3], q[3]);
                        boxes.remove(b);
                        merged = true;
                    }
                }
            }
        }
        // reading order: a box whose middle lies within a line's height joins that line
        boxes.sort((p, q) -> p[1] - q[1]);
        List<List<int[]>> lines = new ArrayList<>();
        for (int[] box : boxes) {
            List<int[]> line = lines.isEmpty() ? null : lines.get(lines.size() - 1);
            int mid = (box[1] + box[3]) / 2;
            if (line == null || mid > line.get(0)[3]) {
                lines.add(line = new ArrayList<>());
            }
            line.add(box);
        }
        String text = text();
        List<Object> detections = new ArrayList<>();
        for (List<int[]> line : lines) {
            line.sort((p, q) -> p[0] - q[0]);
            for (int[] box : line) {
                int i = detections.size();
                String ch = text.isEmpty() ? "?" : new String(Character.toChars(text.codePointAt(text.offsetByCodePoints(0, i % text.codePointCount(0, text.length())))));
                int x0 = box[0] * scale, y0 = box[1] * scale;
                int x1 = Math.min(w, (box[2] + 1) * scale), y1 = Math.min(h, (box[3] + 1) * scale);
                Map<String, Object> lt = Api.m("X", x0, "Y", y0), rt = Api.m("X", x1, "Y", y0);
                Map<String, Object> rb = Api.m("X", x1, "Y", y1), lb = Api.m("X", x0, "Y", y1);
                detections.add(Api.m("DetectedText", ch, "Confidence", 90, "Polygon", List.of(lt, rt, rb, lb),
                        "WordPolygon", List.of(Api.m("LeftTop", lt, "RightTop", rt, "RightBottom", rb, "LeftBottom", lb))));
            }
        }
        return detections;
    }

    /** The luminance that best parts ink from paper (Otsu's method). */
    private static int otsu(int[] hist, int total) {
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * hist[i];
        }
        long sumB = 0;
        int wB = 0, best = 0;
        double max = -1;
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0 || wB == total) {
                continue;
            }
            sumB += (long) t * hist[t];
            double mB = (double) sumB / wB, mF = (double) (sum - sumB) / (total - wB);
            double between = (double) wB * (total - wB) * (mB - mF) * (mB - mF);
            if (between > max) {
                max = between;
                best = t + 1;
            }
        }
        return best;
    }

    /** The characters handed out in turn: the template page characters, without line breaks. */
    private static String text() {
        File f = new File(System.getProperty("appserver.ocrText", "src/main/assets/page.txt"));
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceAll("\\s", "") : "";
        } catch (IOException e) {
            return "";
        }
    }
}
