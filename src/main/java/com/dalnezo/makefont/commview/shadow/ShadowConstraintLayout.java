/*
 * A ConstraintLayout that paints a shadow drawable around its bounds, beneath its children. A
 * ShadowDrawer handles all loading and drawing; the drawable comes from an XML attribute or from
 * setShadowResource.
 */
package com.dalnezo.makefont.commview.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ShadowConstraintLayout extends ConstraintLayout {
    private ShadowDrawer shadowDrawer;

    public ShadowConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(attrs);
    }

    public ShadowConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(attrs);
    }

    private void initShadow(AttributeSet attrs) {
        shadowDrawer = new ShadowDrawer(this, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shadowDrawer != null) {
            // Painting the shadow before super.dispatchDraw leaves the children drawn on top of
            // it.
            shadowDrawer.drawShadow(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Swaps the shadow drawable at runtime; the drawer also invalidates the view so it redraws.
     */
    public void setShadowResource(int resid) {
        if (shadowDrawer != null) {
            shadowDrawer.setShadowResource(resid);
        }
    }

}
