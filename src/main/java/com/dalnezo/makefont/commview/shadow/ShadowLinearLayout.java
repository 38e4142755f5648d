/*
 * A LinearLayout that paints a shadow drawable beneath its children through a ShadowDrawer. The
 * drawable is chosen in XML or replaced by setShadowResource.
 */
package com.dalnezo.makefont.commview.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShadowLinearLayout extends LinearLayout {
    private ShadowDrawer shadowDrawer;

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(attrs);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(attrs);
    }

    private void initShadow(AttributeSet attrs) {
        shadowDrawer = new ShadowDrawer(this, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shadowDrawer != null) {
            // Drawn before super.dispatchDraw so the children cover the shadow.
            shadowDrawer.drawShadow(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public void setShadowResource(int resid) {
        if (shadowDrawer != null) {
            shadowDrawer.setShadowResource(resid);
        }
    }

}
