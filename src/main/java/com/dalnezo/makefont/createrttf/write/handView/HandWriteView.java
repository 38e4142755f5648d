/*
 * Custom view that forwards its drawing, measuring, touch input and public controls to one
 * StrokeEngine created in each constructor, keeping no drawing state of its own. Touch samples
 * reach the engine on the UI thread and are drawn on the engine's worker thread, which repaints
 * the view through postInvalidate. release stops that thread and frees the engine's bitmaps, so it
 * belongs where the view is discarded.
 */
package com.dalnezo.makefont.createrttf.write.handView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HandWriteView
        extends View {
    private StrokeEngine engine;

    public HandWriteView(Context context, AttributeSet set) {
        super(context, set);
        initEngine();
    }

    public HandWriteView(Context context, AttributeSet set, int i) {
        super(context, set, i);
        initEngine();
    }

    /**
     * The engine is built before any measure, draw or touch call can reach this view, and it keeps
     * a reference back to the view for invalidation and its Context.
     */
    private void initEngine() {
        engine = new StrokeEngine(this);
    }

    public void setRecordEnable(boolean z) {
        engine.setRecordEnable(z);
    }

    public void clearCanvas() {
        engine.clear();
    }


    public boolean isShowWrittenImage() {
        return engine.isShowWrittenImage();
    }

    public void reset() {
        engine.reset();
    }

    public void release() {
        engine.release();
    }

    public void resetStrokeCount() {
        engine.resetStrokeCount();
    }

    public int getInitBitmapSize() {
        return engine.getInitBitmapSize();
    }

    public Bitmap getShowingBitmap() {
        return engine.getShowingBitmap();
    }

    public int getStrokeCount() {
        return engine.getStrokeCount();
    }

    public boolean getWriteEnable() {
        return engine.getWriteEnable();
    }

    public void saveStroke(Context context, int dtfsId, int storeId, String unicode, String strFonthand, boolean charHasRender) {
        engine.saveStroke(context, dtfsId, storeId, unicode, strFonthand, charHasRender);
    }

    /**
     * Returns the engine's undo result: -1 with nothing to undo, 1 when an earlier stroke image
     * was restored, 0 when the only stroke was removed.
     */
    public int undoStroke() {
        return engine.undoStroke();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        engine.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The engine returns the smaller of the offered width and height and sizes its canvas
        // bitmap to it.
        int measuredSize = engine.measureSize(widthMeasureSpec, heightMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredSize, MeasureSpec.EXACTLY);
        // Passing the width spec for both sides makes the view square; e.g. offered 1080 by 1500
        // it measures 1080 by 1080.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Coordinates, pressure, action and event time in milliseconds go to the engine as
        // received. When it returns false while the written image is shown, Android stops
        // delivering the rest of that gesture to this view.
        return engine.handleTouch(motionEvent.getX(), motionEvent.getY(), motionEvent.getPressure(), motionEvent.getAction(), motionEvent.getEventTime());
    }

    public void setBrushType(int brush) {
        engine.setBrushType(brush);
    }

    public void setBrushWidth(float f) {
        engine.setBrushWidth(f);
    }

    public void setDebug(boolean debug) {
        engine.setDebug(debug);
    }

    /**
     * A null bitmap is replaced by a placeholder image, and setting an image also clears the drawn
     * strokes.
     */
    public void setImageWritten(Bitmap bitmap) {
        engine.setImageWritten(bitmap);
    }

    public void setPressType(int z) {
        engine.setPressType(z);
    }

    public void setShowWrittenImage(boolean show) {
        engine.setShowWrittenImage(show);
    }

    public void setUsePress(boolean use) {
        engine.setUsePress(use);
    }

    public void setWriteEnable(boolean z) {
        engine.setWriteEnable(z);
    }

    public void setWriteListener(StrokeListener strokeListener) {
        engine.setWriteListener(strokeListener);
    }
}
