/*
 * Holds an OCR response: status code, request id, detected text lines with per-character boxes,
 * and usage counters. checkData should run before the boxes are read. It drops unusable lines,
 * aligns each line's text with its boxes one code point per box, stores that character in each
 * box, and removes zero-size boxes. The geometry helpers then take corners from the first and last
 * remaining boxes of a line and measure lengths with calculateDistance.
 */
package com.dalnezo.makefont.createrttf.ocr.model;

import android.graphics.RectF;

import com.dalnezo.makefont.util.StringUtils;

import java.util.List;

public class ModelOCRResult {


    public String code;

    public String RequestId;

    public List<TextDetectionInfo> TextDetections;


    public int ocrRemainingCount;
    public int ocrFreeIsOver;
    public int ocrAmountCount;

    /**
     * Edits TextDetections in place and returns true only if at least one line survives. It loops
     * over an array copy so that removing items from the list does not disturb the loop.
     */
    public boolean checkData() {

        if (TextDetections != null && !TextDetections.isEmpty()) {

            TextDetectionInfo[] array = TextDetections.toArray(new TextDetectionInfo[]{});
            for (TextDetectionInfo detection : array) {
                if (detection == null || !detection.checkData()) {
                    TextDetections.remove(detection);
                }
            }
            return TextDetections.size() > 0;
        }
        return false;
    }

    public boolean isRecognizeSuccess() {
        // Calling equals on the literal means a null code gives false instead of throwing.
        return ("success").equals(code);
    }

    @Override
    public String toString() {
        return "ModelOCRResult{" +
                "TextDetections=" + TextDetections +
                "\n}";
    }

    public static class TextDetectionInfo {

        public String DetectedText;
        public int Confidence;
        public String RequestId;
        public List<PolygonInfo> Polygon;
        public List<WordPolygonInfo> WordPolygon;

        /**
         * Returns false for empty text or no boxes; otherwise it aligns counts, labels each box
         * and reports whether any box is left.
         */
        private boolean checkData() {
            if (DetectedText == null || DetectedText.isEmpty() || WordPolygon == null || WordPolygon.isEmpty()) {
                return false;
            }
            /*
             * 文字数与字框数不一致时，按较少的一方截断
             */
            int substringCount = DetectedText.codePointCount(0, DetectedText.length());
            // For text "ABC" with two boxes, the loop steps over two code points and cuts the text
            // to "AB". For three code points and five boxes, the last two boxes are removed
            // instead.
            if (substringCount > WordPolygon.size()) {
                int fixCount = WordPolygon.size();
                int textLen = 0;
                for (int i = 0; i < fixCount; i++) {
                    // Stepping by code point keeps a surrogate pair together as one character, so
                    // the cut never splits it.
                    int c = DetectedText.codePointAt(textLen);
                    textLen += Character.charCount(c);
                }
                DetectedText = DetectedText.substring(0, textLen);
                substringCount = fixCount;
            } else if (substringCount < WordPolygon.size()) {
                while (substringCount < WordPolygon.size()) {
                    WordPolygon.remove(WordPolygon.size() - 1);
                }
            }

            int charIndex = 0;
            for (int i = 0; i < substringCount; i++) {
                WordPolygonInfo polygonInfo = WordPolygon.get(i);
                int c = DetectedText.codePointAt(charIndex);
                charIndex += Character.charCount(c);
                // Each box gets exactly one code point, in reading order, as its text.
                polygonInfo.text = new String(new int[]{c}, 0, 1);
            }
            // DetectedText keeps every character even when its box is removed here.
            filterOutZeroSizeWord();
            return !WordPolygon.isEmpty();
        }

        /**
         * Width is the LeftTop to RightTop distance and height the LeftTop to LeftBottom distance,
         * both truncated to int. Any length under 1 therefore counts as zero and the box is
         * dropped.
         */
        private void filterOutZeroSizeWord() {
            if (WordPolygon != null && WordPolygon.size() > 0) {
                WordPolygonInfo[] wordPolygonInfos = WordPolygon.toArray(new WordPolygonInfo[]{});
                for (WordPolygonInfo wordPolygonInfo : wordPolygonInfos) {
                    PolygonInfo lt = wordPolygonInfo.LeftTop;
                    PolygonInfo rt = wordPolygonInfo.RightTop;
                    PolygonInfo lb = wordPolygonInfo.LeftBottom;
                    int wordWidth = (int) calculateDistance(lt, rt);
                    int wordHeight = (int) calculateDistance(lt, lb);
                    if (wordWidth == 0 || wordHeight == 0) {
                        WordPolygon.remove(wordPolygonInfo);
                    }
                }
            }
        }

        /**
         * 取整行汉字的包围框
         *
         * @param dsts 输出4个坐标点
         */
        public void getBlockPoints(float[] dsts) {
            // When there are no boxes, dsts is left untouched. Otherwise dsts gets four points in
            // order top-left, top-right, bottom-right, bottom-left: left corners from the first
            // box, right corners from the last. It needs at least 8 slots.
            if (WordPolygon == null || WordPolygon.isEmpty()) {
                return;
            }
            WordPolygonInfo wordInfoFirst = WordPolygon.get(0);
            WordPolygonInfo wordInfoLast = WordPolygon.get(WordPolygon.size() - 1);

            PolygonInfo lt = wordInfoFirst.LeftTop;
            PolygonInfo rt = wordInfoLast.RightTop;
            PolygonInfo lb = wordInfoFirst.LeftBottom;
            PolygonInfo rb = wordInfoLast.RightBottom;
            dsts[0] = lt.X;
            dsts[1] = lt.Y;

            dsts[2] = rt.X;
            dsts[3] = rt.Y;

            dsts[4] = rb.X;
            dsts[5] = rb.Y;

            dsts[6] = lb.X;
            dsts[7] = lb.Y;
        }

        /**
         * For n boxes this returns n-1 offsets. Each is the distance from the first box's top-left
         * to a box's top-right, truncated, minus one; the last box is skipped. For example, boxes
         * 10 wide starting at (0,0) give 9 and 19. Fewer than two boxes gives null.
         */
        public int[] getSplitXInLine() {
            if (WordPolygon == null || WordPolygon.size() <= 1) {
                return null;
            }
            int size = WordPolygon.size();
            WordPolygonInfo wordInfoFirst = WordPolygon.get(0);
            int[] splitLines = new int[size - 1];
            for (int i = 0; i < size - 1; i++) {
                WordPolygonInfo wordLast = WordPolygon.get(i);
                float distance = ModelOCRResult.calculateDistance(wordLast.RightTop, wordInfoFirst.LeftTop);
                splitLines[i] = (int) distance - 1;
            }
            return splitLines;
        }

        /**
         * Sets an origin-anchored rect whose width is the line's top-edge length and whose height
         * is the first box's left-edge length, so a tilted line becomes an upright rect of the
         * same size. dst is untouched when there are no boxes.
         */
        public void mapBlockRect(RectF dst) {

            if (WordPolygon == null || WordPolygon.isEmpty()) {
                return;
            }
            WordPolygonInfo wordInfoFirst = WordPolygon.get(0);
            WordPolygonInfo wordInfoLast = WordPolygon.get(WordPolygon.size() - 1);

            PolygonInfo lt = wordInfoFirst.LeftTop;
            PolygonInfo rt = wordInfoLast.RightTop;
            PolygonInfo lb = wordInfoFirst.LeftBottom;

            float left = 0;
            float top = 0;
            float right = calculateDistance(lt, rt);
            float bottom = calculateDistance(lt, lb);
            dst.set(left, top, right, bottom);
        }

        @Override
        public String toString() {
            return "\n" +
                    "{" +
                    "DetectedText='" + DetectedText + '\'' +
                    ", Confidence=" + Confidence +
                    "\n\tPolygon=" + Polygon +
                    "\n\tWordPolygon=" + WordPolygon +
                    '\n' +
                    '}';
        }
    }

    public static class PolygonInfo {

        public int X;
        public int Y;

        private void set(PolygonInfo src) {
            this.X = src.X;
            this.Y = src.Y;
        }


        @Override
        public String toString() {
            return "{" +
                    "x=" + X +
                    ", y=" + Y +
                    '}';
        }
    }

    public static class WordPolygonInfo {

        public PolygonInfo LeftTop;
        public PolygonInfo LeftBottom;
        public PolygonInfo RightBottom;
        public PolygonInfo RightTop;
        public String text;

        public boolean shouldTextureCenter() {
            return StringUtils.isCjkOnly(text) || StringUtils.isAlphaOnly(text) || StringUtils.isDigitsOnly(text);
        }

        @Override
        public String toString() {
            return "\n" +
                    "\t\tWordPolygonInfo{" +
                    "LeftTop=" + LeftTop +
                    ", RightTop=" + RightTop +
                    ", RightBottom=" + RightBottom +
                    ", LeftBottom=" + LeftBottom +
                    '}';
        }
    }

    public static float calculateDistance(PolygonInfo p1, PolygonInfo p2) {
        // Passing the same instance twice returns 0 without reading it, even if both arguments are
        // null.
        if (p1 == p2) {
            return 0.0F;
        }

        int width = p2.X - p1.X;
        int height = p2.Y - p1.Y;
        // Points (0,0) and (3,4) give sqrt(9 + 16) = 5.
        return (float) Math.sqrt(width * width + height * height);
    }
}
