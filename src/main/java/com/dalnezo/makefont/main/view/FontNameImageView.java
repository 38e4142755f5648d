/*
 * Draws a setting icon to the right of the image's drawable, centred on it vertically. When the
 * icon would run past the view's right edge, a gradient drawable is painted over a square at the
 * right end and the icon is pulled back to sit flush against that edge. Both drawables and the
 * margin are loaded once at construction and reused on every draw.
 */
package com.dalnezo.makefont.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalnezo.makefont.R;

public class FontNameImageView extends AppCompatImageView {

    private Drawable settingIcon;
    private Rect iconBounds;
    private Drawable fadeDrawable;
    private Rect fadeBounds;
    private int margin;

    public FontNameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initResources();
    }

    public FontNameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initResources();
    }

    private void initResources() {
        settingIcon = getResources().getDrawable(R.drawable.ic_font_setting);
        fadeDrawable = getResources().getDrawable(R.drawable.shape_rect_transparent_white_gradual);
        iconBounds = new Rect();
        fadeBounds = new Rect();
        // The gap between the drawable and the icon is 5 dp converted to pixels, for example 10 px
        // at density 2.
        margin = (int) (5 * getResources().getDisplayMetrics().density);
    }

    private void updateIconBounds() {
        // The rect must be reset to the origin before each draw because onDraw offsets it in
        // place; otherwise the offsets would build up frame after frame.
        iconBounds.set(0, 0, settingIcon.getIntrinsicWidth(), settingIcon.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (d != null) {
            Rect b = d.getBounds();
            updateIconBounds();
            // Example: with b.right 100, margin 10, a 24x24 icon and b.centerY 30, the rect
            // becomes (110, 18, 134, 42).
            iconBounds.offset(b.right + margin, b.centerY() - iconBounds.centerY());
            if (iconBounds.right > getWidth()) {
                // The fade square is as wide as the view is tall and covers the rightmost
                // getHeight() pixels.
                fadeBounds.set(getWidth() - getHeight(), 0, getWidth(), getHeight());
                fadeDrawable.setBounds(fadeBounds);
                fadeDrawable.draw(canvas);
                // The icon is shifted left by the overflow so its right edge equals getWidth(),
                // and it is drawn over the fade.
                iconBounds.offset(getWidth() - iconBounds.right, 0);
            }
            settingIcon.setBounds(iconBounds);
            settingIcon.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
