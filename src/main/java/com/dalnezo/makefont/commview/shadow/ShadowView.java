/*
 * A plain View whose only drawing is a shadow drawable. A ShadowDrawer loads it and paints it past
 * the view's bounds by the drawable's padding.
 */
package com.dalnezo.makefont.commview.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ShadowView extends View {
    private ShadowDrawer shadowDrawer;

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(attrs);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(attrs);
    }

    private void initShadow(AttributeSet attrs) {
        shadowDrawer = new ShadowDrawer(this, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // View.draw calls dispatchDraw on every draw pass, and that is where the shadow gets
        // painted.
        if (shadowDrawer != null) {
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
