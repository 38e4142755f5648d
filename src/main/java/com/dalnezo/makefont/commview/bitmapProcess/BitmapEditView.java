/*
 * Interactive Android view that shows an image over a background, draws its cropped content warped
 * onto an editable four-corner quad, and routes touches to optional tools. All geometry lives in
 * one shared BitmapState: the tools built by the setCan methods receive that state, onDraw asks it
 * to lay out and then reads its points and rects, and export and commit read it back into a
 * bitmap. The setCan methods create or drop a tool, the set...Selected methods enable an existing
 * one, and the is...Active checks combine both. Drawing and export branch on whether the eraser is
 * active.
 */
package com.dalnezo.makefont.commview.bitmapProcess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.bitmapProcess.tool.CornerTool;
import com.dalnezo.makefont.commview.bitmapProcess.tool.EraserTool;
import com.dalnezo.makefont.commview.bitmapProcess.tool.MoveTool;
import com.dalnezo.makefont.commview.bitmapProcess.tool.RotateTool;
import com.dalnezo.makefont.commview.bitmapProcess.tool.ScaleTool;
import com.dalnezo.makefont.commview.bitmapProcess.tool.TouchHandler;

public class BitmapEditView extends View {

    /**
     * Shared geometry and bitmaps, handed to each tool when it is built, so it must exist before
     * any setCan call.
     */
    private BitmapState state;
    private Paint strokePaint;
    /**
     * Only its alpha is set, so the full source image is drawn faint (25 of 255) behind the warped
     * content.
     */
    private Paint fillPaint;
    /**
     * Reused for the quad outline and reset on each draw rather than allocated.
     */
    private Path path;
    private Drawable background;
    /**
     * Icons are loaded when setCanRotate or setCanScale creates the matching tool and are cleared
     * with it; onDraw draws them only while that tool is active.
     */
    private Drawable rotateIcon;
    private Drawable scaleIcon;
    /**
     * Each tool stays null until its setCan method is called with true; dispatchTouch and the
     * is...Active checks skip null tools.
     */
    private TouchHandler rotateTool;
    private TouchHandler scaleTool;
    private EraserTool eraserTool;
    private TouchHandler polyTool;
    private TouchHandler translateTool;

    public BitmapEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BitmapEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    /**
     * Stretches the background drawable to the fitted image rectangle from the last layout,
     * truncating its float edges to whole pixels.
     */
    private void drawBackground(Canvas canvas) {
        RectF drawRect = state.getDrawRect();
        background.setBounds((int)drawRect.left, (int)drawRect.top, (int)drawRect.right, (int)drawRect.bottom);
        background.draw(canvas);
    }

    private void drawImage(Canvas canvas) {
        // A null source rect draws the whole source bitmap scaled into drawRect, using the faint
        // fillPaint.
        canvas.drawBitmap(state.getSourceBitmap(), null, state.getDrawRect(), fillPaint);
    }

    private void drawWarpedImage(Canvas canvas) {
        // The state's matrix is shared scratch, so it is reset and rebuilt each frame.
        // setPolyToPoly with 8 / 2 = 4 point pairs maps the corners of the cropped result bitmap
        // onto the current quad, giving a perspective warp. No paint is passed, so this layer is
        // drawn at full opacity.
        final Matrix m = state.getMatrix();
        m.reset();
        m.setPolyToPoly(state.getSrcPoints(), 0, state.getDstPoints(), 0, state.getDstPoints().length / 2);
        canvas.drawBitmap(state.getResultBitmap(), m, null);
    }

    /**
     * Outlines the quad in stored corner order (top-left, top-right, bottom-right, bottom-left, as
     * set by layout); the array needs at least 8 entries.
     */
    private void drawPolygon(Canvas canvas) {
        float[] p = state.getDstPoints();
        path.reset();
        path.moveTo(p[0], p[1]);
        path.lineTo(p[2], p[3]);
        path.lineTo(p[4], p[5]);
        path.lineTo(p[6], p[7]);
        path.close();
        canvas.drawPath(path, strokePaint);
    }

    private void initView(AttributeSet attrs) {
        // Density turns the 3 dp stroke into pixels, for example 9 px at density 3.
        final float d = this.getResources().getDisplayMetrics().density;

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFF762B);
        strokePaint.setStrokeWidth(3f * d);

        fillPaint = new Paint();
        fillPaint.setAlpha(25);
        path = new Path();

        background = getResources().getDrawable(R.drawable.bg_font_white);
        state = new BitmapState();

        // Attributes are read by index into the styleable array: 0 eraser, 1 poly, 2 rotate, 3
        // scale, 4 translate, each defaulting to false. The array is recycled before the setters
        // run, since they do not use it.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BitmapEditView);
            boolean translate = a.getBoolean(4, false);
            boolean scale = a.getBoolean(3, false);
            boolean erase = a.getBoolean(0, false);
            boolean poly = a.getBoolean(1, false);
            boolean rotate = a.getBoolean(2, false);
            a.recycle();
            setCanScale(scale);
            setCanRotate(rotate);
            setCanEraser(erase);
            setCanPoly(poly);
            setCanTranslate(translate);
        }
    }

    /**
     * A null tool counts as not having handled the event.
     */
    private boolean dispatchTouch(TouchHandler tool, MotionEvent event) {
        return tool != null && tool.onTouchEvent(event);
    }

    /**
     * Does nothing unless setCanEraser(true) has created the tool; prepareMask is called both when
     * enabling and when disabling.
     */
    public void setEraserSelected(boolean selected) {
        if (eraserTool != null) {
            eraserTool.setEnabled(selected);
            eraserTool.prepareMask();
            invalidate();
        }
    }

    public void setRotateSelected(boolean selected) {
        if (rotateTool != null) {
            rotateTool.setEnabled(selected);
            invalidate();
        }
    }

    public void setScaleSelected(boolean selected) {
        if (scaleTool != null) {
            scaleTool.setEnabled(selected);
            invalidate();
        }
    }

    public void setTranslateSelected(boolean selected) {
        if (translateTool != null) {
            translateTool.setEnabled(selected);
            invalidate();
        }
    }

    /**
     * While the eraser is active it produces the export itself. Otherwise the state renders the
     * warped content, which gives null when there is no cropped content.
     */
    public Bitmap exportBitmap(int targetWidth, int targetHeight, int background) {
        if (isEraserActive()) {
            return eraserTool.exportBitmap(targetWidth, targetHeight, background);
        } else
            return state.renderBitmap(targetWidth, targetHeight, background);
    }

    public boolean isEraserActive() {
        return eraserTool != null && eraserTool.isEnabled();
    }

    public boolean isRotateActive() {
        return rotateTool != null && rotateTool.isEnabled();
    }

    public boolean isScaleActive() {
        return scaleTool != null && scaleTool.isEnabled();
    }

    public boolean isTranslateActive() {
        return translateTool != null && translateTool.isEnabled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until an image is loaded. layout runs on every draw but only recomputes
        // after a new source bitmap.
        if (state.getSourceBitmap() == null)
            return;
        state.layout(getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        drawBackground(canvas);
        drawImage(canvas);
        // The warped layer and the handles appear only when the crop is non-empty. While the
        // eraser is active, its own drawing replaces the warped image instead of adding to it.
        if (state.hasContent()) {
            if (isEraserActive()) {
                eraserTool.draw(canvas);
            } else {
                drawWarpedImage(canvas);
            }
            if (isScaleActive() || isRotateActive() || isTranslateActive()) {
                drawPolygon(canvas);
            }
            // The scale handle is centred on the bottom-right corner (indices 4 and 5) and the
            // rotate handle below it on the top-left corner (0 and 1), each sized by the icon's
            // intrinsic dimensions.
            if (isScaleActive()) {
                float centerX = state.getDstPoints()[4];
                float centerY = state.getDstPoints()[5];
                final float halfIconWidth = scaleIcon.getIntrinsicWidth() * 0.5f;
                final float halfIconHeight = scaleIcon.getIntrinsicHeight() * 0.5f;
                scaleIcon.setBounds((int)(centerX - halfIconWidth), (int)(centerY - halfIconHeight), (int)(centerX + halfIconWidth), (int)(centerY + halfIconHeight));
                scaleIcon.draw(canvas);
            }
            if (isRotateActive()) {
                float centerX = state.getDstPoints()[0];
                float centerY = state.getDstPoints()[1];
                final float halfIconWidth = rotateIcon.getIntrinsicWidth() * 0.5f;
                final float halfIconHeight = rotateIcon.getIntrinsicHeight() * 0.5f;
                rotateIcon.setBounds((int)(centerX - halfIconWidth), (int)(centerY - halfIconHeight), (int)(centerX + halfIconWidth), (int)(centerY + halfIconHeight));
                rotateIcon.draw(canvas);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The || chain stops at the first tool that handles the event, so earlier tools take
        // priority: scale, rotate, eraser, corner, then move. The view redraws only when a tool
        // handled the event, but it returns true in every case so it keeps receiving the rest of
        // the gesture.
        if (dispatchTouch(scaleTool, event) || dispatchTouch(rotateTool, event) ||
                dispatchTouch(eraserTool, event) || dispatchTouch(polyTool, event) ||
                dispatchTouch(translateTool, event)) {
            invalidate();
        }
        return true;
    }

    /**
     * Bakes the current edit into a new source bitmap at the original size over white. Setting it
     * marks the state for relayout, so the next draw crops it again and resets the quad to an
     * axis-aligned box; a null export leaves the source unchanged.
     */
    public void commitEdit() {
        Bitmap src = state.getSourceBitmap();
        if (src != null) {
            Bitmap resized = exportBitmap(src.getWidth(), src.getHeight(), 0xFFFFFFFF);
            if (resized != null)
                state.setSourceBitmap(resized);
            invalidate();
        }
    }

    /**
     * The size reaches the eraser whether or not it is active, but the view redraws only while it
     * is active, since otherwise the change is not visible.
     */
    public void setEraserSize(float size, boolean isSizeRelative) {
        if (eraserTool != null) {
            eraserTool.setStrength(size, isSizeRelative);
            if (isEraserActive()) {
                invalidate();
            }
        }
    }

    /**
     * Enabling twice keeps the existing tool and its state; disabling drops it, so a later enable
     * starts fresh.
     */
    public void setCanEraser(boolean value) {
        if (value) {
            if (eraserTool == null) {
                eraserTool = new EraserTool(this, state);
            }
        } else {
            eraserTool = null;
        }
    }

    public void setCanPoly(boolean value) {
        if (value) {
            if (polyTool == null) {
                polyTool = new CornerTool(state);
            }
        } else {
            polyTool = null;
        }
    }

    public void setCanRotate(boolean value) {
        if (value) {
            if (rotateTool == null) {
                rotateTool = new RotateTool(state);
                rotateIcon = getResources().getDrawable(R.drawable.ic_rotate_orange);
            }
        } else {
            rotateIcon = null;
            rotateTool = null;
        }
    }

    public void setCanScale(boolean value) {
        if (value) {
            if (scaleTool == null) {
                scaleTool = new ScaleTool(state);
                scaleIcon = getResources().getDrawable(R.drawable.ic_scale_orange);
            }
        } else {
            scaleIcon = null;
            scaleTool = null;
        }
    }

    public void setCanTranslate(boolean value) {
        if (value) {
            if (translateTool == null) {
                translateTool = new MoveTool(state);
            }
        } else {
            translateTool = null;
        }
    }

    /**
     * Decoding happens now; cropping and fitting wait for the next onDraw.
     */
    public void setImagePath(String path) {
        state.loadPath(path);
        invalidate();
    }
}
