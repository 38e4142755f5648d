/*
 * Shows one color as a rounded swatch. A gray rounded rectangle fills the view, then the selected
 * color is drawn on top, inset by half a dp, so the gray shows as a thin border. setSelectedColor
 * repaints only when the value changes.
 */
package com.dalnezo.makefont.product.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorShowView extends View {

    private Paint paint;
    private int selectedColor;
    private RectF rect;
    private float density;

    public ColorShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // selectedColor is still 0 here, which is fully transparent, so until a color is set only
        // the gray base is visible.
        paint.setColor(selectedColor);
        Resources resources = getResources();
        density = resources.getDisplayMetrics().density;
        rect = new RectF();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both layers use the same 6dp radius as the picker grid's rounded corners.
        float radius = 6 * density;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFA0A0A0);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float padding = 0.5f * density;
        rect.set(padding, padding, getWidth() - padding, getHeight() - padding);
        paint.setColor(selectedColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    public void setSelectedColor(int color) {
        if (selectedColor != color) {
            selectedColor = color;
            invalidate();
        }
    }

}
