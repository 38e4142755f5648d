/*
 * A FrameLayout that paints a shadow drawable beneath its children through a ShadowDrawer. The
 * drawable is taken from XML or set later with setShadowResource.
 */
package com.dalnezo.makefont.commview.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowFrameLayout extends FrameLayout {
    private ShadowDrawer shadowDrawer;

    public ShadowFrameLayout(Context context) {
        super(context);
        // With a null attribute set, no XML attribute can choose the drawable.
        initShadow(null);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(attrs);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(attrs);
    }

    private void initShadow(AttributeSet attrs) {
        shadowDrawer = new ShadowDrawer(this, attrs);
        // Clears the will-not-draw flag that ViewGroups set by default.
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shadowDrawer != null) {
            shadowDrawer.drawShadow(canvas);
        }
        // The shadow is painted first so the children draw over it.
        super.dispatchDraw(canvas);
    }

    public void setShadowResource(int resid) {
        if (shadowDrawer != null) {
            shadowDrawer.setShadowResource(resid);
        }
    }

}
