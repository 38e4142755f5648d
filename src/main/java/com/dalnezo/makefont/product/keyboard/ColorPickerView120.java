/*
 * Draws a fixed palette as a grid of equal cells, 12 per row, and lets the user pick a color by
 * touching or dragging. Touch events and setSelectedColor both store the choice in selectedColor
 * and invalidate. onDraw then repaints every cell and outlines the one that matches. The listener
 * gets finished=true on each touch-up and finished=false when setSelectedColor changes the value.
 * Only the grid's four outer corners are rounded.
 */
package com.dalnezo.makefont.product.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView120 extends View {

    public interface OnColorChangedListener {
        public void onColorChanged(int color, boolean finished);
    }

    /**
     * 120 ARGB colors in row-major order, 12 per row, giving 10 rows; index = row * 12 + column in
     * both drawing and hit testing.
     */
    private final int[] colors = {
            -1, -1315861, -2697514, -4013374, -5395027, -6710887, -8026747, -9408400, -10724260, -12105913,
            -13421773, -14671840,
            -16763062, -16704169, -15661765, -13760963, -12843237, -10746111, -10871808, -10996992, -11125504,
            -10067712, -11578108, -14270961,
            -16757403, -16699525, -15070638, -12251815, -11202519, -8187648, -8705792, -8762880, -8890368,
            -7502334, -9472502, -13084902,
            -16683377, -16760151, -13891209, -10413956, -8840643, -4908544, -5423616, -5675008, -5866751,
            -3884032, -6576882, -11634137,
            -16741196, -16754986, -13165932, -8773218, -6740913, -1956864, -2469632, -2915583, -3039999,
            -660480, -3944169, -10052300,
            -16735784, -16752131, -11722062, -6804804, -4641443, -49131, -38400, -21759, -211200,
            -66751, -2495433, -8996032,
            -16660484, -12941315, -10604309, -4310797, -1688710, -105904, -96696, -84929, -79042,
            -2197, -1773723, -6892705,
            -11348228, -9132033, -7974915, -2926594, -1150562, -29566, -88707, -80009, -75401,
            -1644, -1379697, -5120629,
            -7085060, -5781761, -5141250, -1928450, -744256, -19025, -14933, -75352, -138072,
            -1095, -919625, -3282763,
            -3411713, -2956546, -2569730, -1062146, -404512, -9512, -7466, -70444, -69163,
            -132131, -591141, -2167084
    };

    private final int columnSize = 12;
    /**
     * Derived in init by rounding colors.length / columnSize up, so a partial last row would still
     * get its own row.
     */
    private int rowCount;

    private OnColorChangedListener listener;
    private int selectedColor;
    private Path selectedPath;
    private Path cellPath;
    private Paint paint;
    private Paint strokePaint;
    private float density;
    private RectF cellRect;
    /**
     * Eight radii as four x,y pairs, in the order Path.addRoundRect reads them: top-left,
     * top-right, bottom-right, bottom-left.
     */
    private float[] cornerRadii;

    public ColorPickerView120(Context context) {
        super(context);
        init();
    }

    public ColorPickerView120(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerView120(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Resources resources = getResources();
        density = resources.getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(0xffffffff);
        rowCount = colors.length / columnSize;
        if (colors.length % columnSize != 0) {
            rowCount++;
        }
        cellPath = new Path();
        selectedPath = new Path();
        cellRect = new RectF();
        cornerRadii = new float[8];
    }

    /**
     * Rounds only the corner at postion (0 is top-left through 3 is bottom-left) and zeroes the
     * rest; for example postion 2 sets indices 4 and 5 and clears the other six.
     */
    private void setCornerRadius(int postion, float radius) {
        for (int i = 0; i < cornerRadii.length; i++) {
            if (i == postion * 2 || i == postion * 2 + 1) {
                cornerRadii[i] = radius;
            } else {
                cornerRadii[i] = 0;
            }
        }
    }

    public boolean isSelectedColor(int color) {
        return color == selectedColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division leaves any remainder pixels at the right and bottom unpainted. A view
        // narrower than 12 px, or shorter than rowCount px, gives a zero cell size and nothing is
        // drawn.
        int width = getWidth() / columnSize;
        int height = getHeight() / rowCount;
        if (width <= 0 || height <= 0) {
            return;
        }
        int color;
        float left, top;
        float radius = 6 * density;
        boolean hasSelectedCell = false;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnSize; j++) {
                int index = i * columnSize + j;
                if (index >= colors.length) {
                    break;
                }
                color = colors[index];
                left = j * width;
                top = i * height;
                paint.setColor(color);
                cellRect.set(left, top, left + width, top + height);
                // Only the four grid corners get a rounded path; with 10 rows these are indices 0,
                // 11, 119 and 108.
                if ((i == 0 && j == 0)
                        || (i == 0 && j == columnSize - 1)
                        || (i == rowCount - 1 && j == columnSize - 1)
                        || (i == rowCount - 1 && j == 0)) {
                    if (i == 0 && j == 0) {
                        setCornerRadius(0, radius);
                    } else if (i == 0 && j == columnSize - 1) {
                        setCornerRadius(1, radius);
                    } else if (i == rowCount - 1 && j == columnSize - 1) {
                        setCornerRadius(2, radius);
                    } else {
                        setCornerRadius(3, radius);
                    }
                    cellPath.reset();
                    cellPath.addRoundRect(cellRect, cornerRadii, Direction.CW);
                    canvas.drawPath(cellPath, paint);
                    if (isSelectedColor(color)) {
                        hasSelectedCell = true;
                        selectedPath.reset();
                        // The outline copies the cell's own shape, so a corner cell keeps its
                        // rounded corner. If several cells share the color, the last one in row
                        // order wins.
                        selectedPath.set(cellPath);
                    }
                } else {
                    canvas.drawRect(cellRect, paint);
                    if (isSelectedColor(color)) {
                        hasSelectedCell = true;
                        selectedPath.reset();
                        selectedPath.addRect(cellRect, Direction.CW);
                    }
                }
            }
        }
        // draw selected rect
        if (hasSelectedCell) {
            // Drawn after all fills so no later cell covers the outline; nothing is outlined when
            // selectedColor is not in the palette.
            canvas.drawPath(selectedPath, strokePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int w = getWidth();
        int h = getHeight();
        // Maps the touch by the whole-pixel cell size used in onDraw. For example, x=250 with
        // 50px cells gives column 5.
        float cellWidth = w / columnSize;
        float cellHeight = h / rowCount;
        int column = (int) Math.floor(x / cellWidth);
        int row = (int) Math.floor(y / cellHeight);

        int index = row * columnSize + column;
        // Touches outside the grid are rejected and leave the selection unchanged. This covers
        // negative coordinates and the unpainted remainder strip, where the column comes out as
        // 12.
        if (column >= 0 && column < columnSize && row >= 0 && row < rowCount
                && index >= 0 && index < colors.length) {
            int color = colors[index];
            // Every event, moves included, updates the selection, so dragging previews colors
            // live.
            if (color != selectedColor) {
                selectedColor = color;
                invalidate();
            }
        }
        // Only touch-up reports finished=true, and it does so even when the color did not change
        // or the touch ended outside the grid.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onColorChanged(selectedColor, true);
            }
        }
        // Returning true claims the gesture, so the view keeps receiving the move and up events.
        return true;
    }

    public void setOnColorChangedListener(OnColorChangedListener l) {
        listener = l;
    }

    /**
     * Reports finished=false, and only on an actual change, so callers can tell a programmatic
     * update from a completed touch.
     */
    public void setSelectedColor(int color) {
        if (selectedColor != color) {
            selectedColor = color;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(color, false);
            }
        }
    }

}
