package com.dalnezo.makefont.commview.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.helper.widget.Layer;

/**
 * ConstraintLayout helper that carries the same shadow drawing as the other shadow views. As a
 * Layer it is laid out over the views it references, so the shadow surrounds them.
 */
public class ShadowGroup extends Layer {
    private ShadowDrawer shadowDrawer;

    public ShadowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(attrs);
    }

    public ShadowGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(attrs);
    }

    private void initShadow(AttributeSet attrs) {
        shadowDrawer = new ShadowDrawer(this, attrs);
    }

    /**
     * The shadow is drawn before super.dispatchDraw so anything it draws sits on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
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
