/*
 * Erases parts of the current result bitmap with a round brush and keeps the outcome in a mask
 * bitmap the size of the draw rect. prepareMask must run first: it takes the controller's rect,
 * bitmap and corner points and renders the bitmap warped onto that quad. Each gesture event
 * redraws the bitmap and strokes the whole path so far with a destination-out paint, and on
 * release the remaining visible area is cropped into a new source bitmap. draw shows the mask and
 * cursors, and exportBitmap scales the mask to any requested size.
 */
package com.dalnezo.makefont.commview.bitmapProcess.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.bitmapProcess.BitmapState;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ResourceHelper;

public class EraserTool extends TouchHandler {
    /**
     * Set when setStrength is not called as preview-only; draws the brush circle at the rect's
     * centre so its size shows without touching.
     */
    private boolean showCenterMark;
    private RectF bounds;
    private Bitmap bitmap;
    /**
     * Mask pixels map to bounds at its int-truncated size, and stroke points are stored relative
     * to the top-left of bounds.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private final Matrix matrix = new Matrix();
    private final Paint erasePaint;
    private final Path strokePath;
    /**
     * srcPoints are the four corners in source bitmap pixels and dstPoints where they land in mask
     * coordinates, both as x,y pairs in matching order.
     */
    private final float[] srcPoints;
    private final float[] dstPoints;
    private float strength;
    private float lastX;
    private float lastY;
    private final Paint outlinePaint = new Paint();

    public EraserTool(View view, BitmapState state) {
        super(state);
        outlinePaint.setColor(0xFFFF762B);
        outlinePaint.setStrokeWidth(ResourceHelper.resolveDimension(R.dimen.width_3));

        // init paint
        erasePaint = new Paint();
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // DST_OUT removes existing pixels wherever the stroke is drawn, leaving holes in the mask
        // instead of painting colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        strokePath = new Path();
        srcPoints = new float[8];
        dstPoints = new float[8];
    }

    private void drawCursor(Canvas canvas, float cx, float cy) {
        if(strength > 0) {
            float radius = getCursorRadius();
            // draw solid
            outlinePaint.setColor(0x4DFF762B);
            outlinePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius, outlinePaint);
            // draw border
            outlinePaint.setColor(0xFFFF762B);
            outlinePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, outlinePaint);
        }
    }

    private void drawMask(Canvas canvas) {
        matrix.reset();
        // Four point pairs (8 >> 1) give a full perspective mapping from the source bitmap's
        // corners onto the quad.
        matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, dstPoints.length >> 1);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private float getCursorRadius() {
        // Strength 0.5 on a 400 px wide rect gives a radius of 40 and, in onGesture, a stroke 80
        // wide.
        return strength * bounds.width() * 0.2f;
    }

    private void cropToContent() {
        RectF cropRect = new RectF();
        // Finds the rectangle of pixels that are not transparent in the mask after erasing.
        BitmapUtils.findTrimBounds(maskBitmap, cropRect, Color.TRANSPARENT);
        int width = (int) cropRect.width(), height = (int) cropRect.height();
        if(width > 0 && height > 0) {
            // The cropped copy becomes the new source bitmap, so the next stroke starts from the
            // erased result.
            bitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            matrix.reset();
            matrix.postTranslate(-cropRect.left, -cropRect.top);
            canvas.drawBitmap(maskBitmap, matrix, null);
            // Source corners become the cropped bitmap's own corners and destination corners the
            // crop rect, so drawMask puts it back in place unwarped; a crop of (20,30)-(120,90)
            // gives a 100x60 bitmap mapped onto that rect.
            srcPoints[0] = 0;
            srcPoints[1] = 0;
            srcPoints[2] = width;
            srcPoints[3] = 0;
            srcPoints[4] = width;
            srcPoints[5] = height;
            srcPoints[6] = 0;
            srcPoints[7] = height;
            dstPoints[0] = cropRect.left;
            dstPoints[1] = cropRect.top;
            dstPoints[2] = cropRect.right;
            dstPoints[3] = cropRect.top;
            dstPoints[4] = cropRect.right;
            dstPoints[5] = cropRect.bottom;
            dstPoints[6] = cropRect.left;
            dstPoints[7] = cropRect.bottom;
        } else {
            // With nothing visible left, a toast is shown and the source bitmap is drawn over the
            // mask again, restoring its pixels.
            ToastUtils.showText("不能都擦没了");
            drawMask(maskCanvas);
        }
    }

    @Override
    protected boolean hitTest(float x, float y) {
        // Once the tool is enabled, any touch starts an erase stroke.
        return true;
    }

    @Override
    protected void onGesture(int seq, int act, float x, float y, float lastX, float lastY) {
        // record cursor pos
        this.lastX = x;
        this.lastY = y;
        // early exit
        if(maskCanvas == null) {
            return ;
        }
        // draw mask
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawMask(maskCanvas);
        // draw path
        float relativeX = x - bounds.left, relativeY = y - bounds.top;
        if(seq == 0) {
            strokePath.reset();
            strokePath.moveTo(relativeX, relativeY);
        } else {
            // Control point is the previous touch and the end is the midpoint with the current
            // one. Previous (10,10) and current (20,30) end the curve at (15,20).
            strokePath.quadTo(lastX - bounds.left,
                    lastY - bounds.top,
                    (lastX - bounds.left + relativeX) * 0.5f,
                    (lastY - bounds.top + relativeY) * 0.5f);
            if(act == MotionEvent.ACTION_UP) {
                // quadTo only reaches the midpoint, so on release a straight line finishes the
                // stroke at the finger.
                strokePath.lineTo(relativeX, relativeY);
            }
        }
        // Width equals the cursor diameter so the erased band matches the circle drawn under the
        // finger.
        erasePaint.setStrokeWidth(getCursorRadius() * 2);
        maskCanvas.drawPath(strokePath, erasePaint);

        // trim transparent pixel(s)
        if(act == MotionEvent.ACTION_UP) {
            cropToContent();
        }
    }

    public void draw(Canvas canvas) {
        // draw mask
        if(maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, null, bounds, null);
        }

        // draw default cursor
        if(showCenterMark) {
            drawCursor(canvas, bounds.centerX(), bounds.centerY());
        }

        // draw touch cursor
        if(this.isTouching()) {
            drawCursor(canvas, lastX, lastY);
        }
    }

    public Bitmap exportBitmap(int width, int height, int edgeColor) {
        Bitmap saveBitmap = null;
        if(maskBitmap != null) {
            // Returns null until prepareMask has built a mask. The fill is skipped for a
            // transparent edge colour so erased areas stay see-through.
            saveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(saveBitmap);
            if(edgeColor != Color.TRANSPARENT) {
                canvas.drawColor(edgeColor);
            }
            matrix.reset();
            // Each axis is scaled separately: a 200x100 mask exported at 400x400 is stretched 2x
            // and 4x.
            matrix.postScale(width * 1f / maskBitmap.getWidth(), height * 1f / maskBitmap.getHeight());
            canvas.drawBitmap(maskBitmap, matrix, null);
        }
        return saveBitmap;
    }

    public void prepareMask() {
        // get shared resources
        BitmapState state = getController();
        // Rect and bitmap are fetched again on every call, replacing any bitmap an earlier crop
        // produced.
        bounds = state.getDrawRect();
        bitmap = state.getResultBitmap();

        // copy points from origin
        getController().fillDstPoints(dstPoints);
        getController().fillSrcPoints(srcPoints);

        // reset stroke path
        strokePath.reset();

        // convert points to image cord
        if(bounds.width() > 0 && bounds.height() > 0 && bitmap != null) {
            // Only dstPoints move into mask coordinates; srcPoints stay in source bitmap pixels.
            translatePoints(dstPoints, -bounds.left, -bounds.top);
            maskBitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), bitmap.getConfig());
            maskCanvas = new Canvas(maskBitmap);
            drawMask(maskCanvas);
        } else {
            // With an empty rect or no bitmap there is no mask, and onGesture, draw and
            // exportBitmap skip their mask work.
            maskCanvas = null;
            maskBitmap = null;
        }
    }

    public void setStrength(float value, boolean onlyShow) {
        strength = value;
        // Passing onlyShow true changes the brush size for the next stroke without the centre
        // preview.
        showCenterMark = !onlyShow;
    }
}
