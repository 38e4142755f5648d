/*
 * Holds the image being edited and the geometry that maps its cropped content onto a movable quad
 * in view coordinates. loadPath or setSourceBitmap stores a bitmap and flags it. The next layout
 * crops it, turns exact white pixels transparent, fits the whole bitmap into the padded view and
 * sets the quad to the content's box there. Views and tools read and change the returned point
 * arrays and matrix directly, and renderBitmap turns the current quad back into a bitmap. The
 * single matrix is scratch shared by these callers, and each resets it before use.
 */
package com.dalnezo.makefont.commview.bitmapProcess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.dalnezo.makefont.util.BitmapUtils;

public class BitmapState {

    /**
     * Corners of resultBitmap in its own pixels, stored as x,y pairs in the order top-left,
     * top-right, bottom-right, bottom-left.
     */
    private final float[] srcPoints = new float[8];
    /**
     * The same four corners in view coordinates. getDstPoints returns this array itself, so edits
     * by tools change the quad directly.
     */
    private final float[] dstPoints = new float[8];

    /**
     * Filled in source pixels by BitmapUtils.findTrimBounds, then mapped into view coordinates
     * during layout.
     */
    private final RectF contentBounds = new RectF();
    /**
     * Where the whole source bitmap sits in the view after fitting.
     */
    private final RectF drawRect = new RectF();

    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;

    private final Matrix matrix = new Matrix();

    /**
     * Set when a new source bitmap arrives and cleared once layout has processed it.
     */
    private boolean needsUpdate;

    BitmapState() {
    }

    private float[] copyDstPoints() {
        final float[] newPoints = new float[dstPoints.length];
        System.arraycopy(dstPoints, 0, newPoints, 0, dstPoints.length);
        return newPoints;
    }

    /**
     * Copies the first values.length entries, so the target array must hold at most 8.
     */
    public final void fillDstPoints(float[] values) {
        System.arraycopy(dstPoints, 0, values, 0, values.length);
    }

    public final void fillSrcPoints(float[] values) {
        System.arraycopy(srcPoints, 0, values, 0, values.length);
    }

    public final float computeCenterX(float[] points) {
        // Averages the midpoints of two opposite edge pairs, which equals the mean of all four x
        // values; for corners at x = 0, 10, 10, 0 it gives 5.
        return ((points[0] + points[2]) * 0.5f + (points[4] + points[6]) * 0.5f) * 0.5f;
    }

    public final float computeCenterY(float[] points) {
        return ((points[1] + points[7]) * 0.5f + (points[3] + points[5]) * 0.5f) * 0.5f;
    }

    /**
     * Draws the quad into a bitmap the size of drawRect. The corners are shifted by drawRect's
     * top-left so the output covers exactly the fitted source area, then the result is rescaled
     * without filtering when the requested size differs. A transparent background skips the fill.
     * Returns null when layout found no content.
     */
    Bitmap renderBitmap(int width, int height, int background) {
        if (resultBitmap != null) {
            final Bitmap bitmap = Bitmap.createBitmap((int)drawRect.width(), (int)drawRect.height(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            float[] _dstPoints = copyDstPoints();
            translatePoints(_dstPoints, -drawRect.left, -drawRect.top);
            matrix.reset();
            matrix.setPolyToPoly(srcPoints, 0, _dstPoints, 0, srcPoints.length / 2);
            if (background != Color.TRANSPARENT) {
                canvas.drawColor(background);
            }
            canvas.drawBitmap(resultBitmap, matrix, null);
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                return Bitmap.createScaledBitmap(bitmap, width, height, false);
            } else {
                return bitmap;
            }
        }
        return null;
    }

    public final float getCenterX() {
        return computeCenterX(dstPoints);
    }

    public final float getCenterY() {
        return computeCenterY(dstPoints);
    }

    public final float[] getDstPoints() {
        return dstPoints;
    }

    public final Matrix getMatrix() {
        return matrix;
    }

    public final Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public final RectF getDrawRect() {
        return drawRect;
    }

    public final float[] getSrcPoints() {
        return srcPoints;
    }

    public final Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public boolean hasContent() {
        return contentBounds.width() > 0 && contentBounds.height() > 0;
    }

    void layout(int viewWidth, int viewHeight, int viewPaddingLeft, int viewPaddingTop, int viewPaddingRight, int viewPaddingBottom) {
        // Work happens only after loadPath or setSourceBitmap. With no bitmap the flag stays set,
        // so a bitmap supplied later is still processed.
        if (needsUpdate) {
            if (sourceBitmap != null) {
                BitmapUtils.findTrimBounds(sourceBitmap, contentBounds, -1);
                final int w = (int)contentBounds.width();
                final int h = (int)contentBounds.height();
                // Only a non-empty crop gets a result bitmap. Otherwise the content is cleared, so
                // hasContent reports false and the view skips the warped layer.
                if (w > 0 && h > 0) {
                    resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(resultBitmap);
                    matrix.reset();
                    // Shifting by the crop's top-left copies just the content region into a bitmap
                    // of that size.
                    matrix.postTranslate(-contentBounds.left, -contentBounds.top);
                    canvas.drawBitmap(sourceBitmap, matrix, null);
                    // White pixels of the cropped content become transparent
                    final int[] data = new int[w * h];
                    resultBitmap.getPixels(data, 0, w, 0, 0, w, h);
                    for (int i = 0; i < data.length; i++) {
                        // Only exact opaque white is replaced; near-white pixels stay as they are.
                        if (data[i] == Color.WHITE) {
                            data[i] = Color.TRANSPARENT;
                        }
                    }
                    resultBitmap.setPixels(data, 0, w, 0, 0, w, h);
                    final float viewW = viewWidth - viewPaddingLeft - viewPaddingRight;
                    final float viewH = viewHeight - viewPaddingTop - viewPaddingBottom;

                    final float originalW = sourceBitmap.getWidth();
                    final float originalH = sourceBitmap.getHeight();
                    drawRect.set(0, 0, originalW, originalH);
                    // The fit scale keeps the aspect ratio. Example: a 1000x800 view with no
                    // padding and a 500x500 bitmap gives scale = min(2, 1.6) = 1.6. Scaling about
                    // (250, 250) gives (-150, -150, 650, 650), and translating by (250, 150) gives
                    // drawRect (100, 0, 900, 800), centred.
                    final float scale = Math.min(viewW / originalW, viewH / originalH);
                    matrix.reset();
                    matrix.postScale(scale, scale, originalW / 2.0f, originalH / 2.0f);
                    matrix.postTranslate((viewW - originalW) / 2 + viewPaddingLeft, (viewH - originalH) / 2 + viewPaddingTop);
                    matrix.mapRect(drawRect);
                    // The same mapping places the crop box in view coordinates, so the quad starts
                    // exactly over the content in the faint full image.
                    matrix.mapRect(contentBounds);

                    srcPoints[0] = 0;
                    srcPoints[1] = 0;
                    srcPoints[2] = w;
                    srcPoints[3] = 0;
                    srcPoints[4] = w;
                    srcPoints[5] = h;
                    srcPoints[6] = 0;
                    srcPoints[7] = h;

                    dstPoints[0] = contentBounds.left;
                    dstPoints[1] = contentBounds.top;
                    dstPoints[2] = contentBounds.right;
                    dstPoints[3] = contentBounds.top;
                    dstPoints[4] = contentBounds.right;
                    dstPoints[5] = contentBounds.bottom;
                    dstPoints[6] = contentBounds.left;
                    dstPoints[7] = contentBounds.bottom;
                    needsUpdate = false;
                } else {
                    resultBitmap = null;
                    contentBounds.set(0, 0, 0, 0);
                    needsUpdate = false;
                }
            } else {
                resultBitmap = null;
                contentBounds.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Shifts every x,y pair in place by the given offsets.
     */
    public final void translatePoints(float[] points, float valueX, float valueY) {
        final int n = points.length / 2;
        for (int i = 0; i < n; i++) {
            points[i * 2] += valueX;
            points[i * 2 + 1] += valueY;
        }
    }

    void loadPath(String path) {
        sourceBitmap = BitmapFactory.decodeFile(path);
        needsUpdate = true;
    }

    public final void setSourceBitmap(Bitmap value) {
        sourceBitmap = value;
        needsUpdate = true;
    }
}
