/*
 * A freehand drawing surface that paints finger strokes into an offscreen bitmap and counts the
 * strokes. onMeasure creates the bitmap at the measured size and attaches it to the drawing
 * canvas. onTouchEvent draws one line segment per move into that canvas, and onDraw copies the
 * bitmap to the screen. The stroke count rises on the first move of each touch and is reported to
 * the listener, while clear wipes the bitmap and reports zero. Drawing, clearing and onDraw all
 * need onMeasure to have run first.
 */
package com.dalnezo.makefont.applysign.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleWriteView extends View {
    private Bitmap     bitmap;
    private Canvas     canvas;
    private Paint      paint;
    private Path       path;

    private float lastX;
    private float lastY;
    private int moveCount;
    private int strokeCount;
    private OnWrittenListener listener;

    public SimpleWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public SimpleWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // The stroke width is 3 density-independent pixels in real pixels, for example 9 px at
        // density 3.
        float density = getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();
        // The canvas has no bitmap until onMeasure attaches one.
        canvas = new Canvas();
    }

    public void clear() {
        strokeCount = 0;
        // CLEAR mode zeroes every pixel, alpha included; drawing a transparent colour in the
        // normal mode would leave the strokes visible.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
        if (listener != null) {
            listener.onWritten(0);
        }
    }

    public int getStrokeCount() {
        return strokeCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A new bitmap on a size change starts blank and drops earlier strokes; at an unchanged
        // size the drawing is kept.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveCount = 0;
                // Stops scrolling parents from taking the gesture while the user writes.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;

            // A tap with no movement never reaches this case, so it neither draws nor counts as a
            // stroke.
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                // Only the segment from the previous point to this one is drawn. The bitmap keeps
                // the earlier segments, so the path is reset each time instead of growing.
                path.reset();
                path.moveTo(lastX, lastY);
                path.lineTo(x, y);
                canvas.drawPath(path, paint);
                invalidate();

                // the first move of a touch counts as a new stroke
                if (moveCount == 1) {
                    int count = ++strokeCount;
                    if (listener != null) {
                        listener.onWritten(count);
                    }
                }
                break;
        }
        // Updated after every event, ACTION_DOWN included, so the next move starts where this one
        // ended.
        lastX = x;
        lastY = y;
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnWrittenListener(OnWrittenListener listener) {
        this.listener = listener;
    }

    public interface OnWrittenListener {
        void onWritten(int strokeCount);
    }
}
