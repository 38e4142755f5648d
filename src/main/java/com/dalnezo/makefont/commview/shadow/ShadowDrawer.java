/*
 * Loads a shadow drawable for a view and paints it so it spills past the view's edges by the
 * drawable's own padding. An XML attribute picks the drawable, and a default is used when none
 * resolves; setShadowResource swaps it and requests a redraw.
 */
package com.dalnezo.makefont.commview.shadow;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalnezo.makefont.R;

public class ShadowDrawer {

    private final View view;
    private Drawable drawable; // null if there is no drawable
    private Rect padding;

    public ShadowDrawer(View view, AttributeSet attributeSet) {
        this.view = view;
        final TypedArray a = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.ShadowView);
        // A resource id of 0 means no drawable was resolved, which selects the default shadow.
        final int drawableId = a.getResourceId(0, 0);
        a.recycle();
        if (drawableId == 0) {
            applyDrawable(view.getContext().getResources().getDrawable(R.drawable.bg_card_shadow_new));
        } else {
            applyDrawable(view.getResources().getDrawable(drawableId));
        }
    }

    private void applyDrawable(Drawable drawable) {
        Rect padding = new Rect();
        drawable.getPadding(padding);
        this.drawable = drawable;
        this.padding = padding;
    }

    void drawShadow(Canvas canvas) {
        if (drawable != null && padding != null) {
            // The bounds grow outward by the padding. For a 100×50 view with padding 10 on every
            // side, the shadow spans −10,−10 to 110,60.
            drawable.setBounds(-padding.left, -padding.top, view.getWidth() + padding.right, view.getHeight() + padding.bottom);
            drawable.draw(canvas);
        }
    }

    void setShadowResource(int resid) {
        applyDrawable(view.getResources().getDrawable(resid));
        view.invalidate();
    }
}
