/*
 * A FrameLayout that paints a translucent mask over its children, with per-child holes and corner
 * frames, and can forward touches to a chosen child. Each child's inflated layout params carry its
 * LayoutInfo. After every layout, MaskDrawer rebuilds the mask bitmap; dispatchDraw paints it
 * above the children; onTouchEvent lets the drawer claim touches first. Without an AttributeSet no
 * drawer is made, and the view acts as a plain FrameLayout.
 */
package com.dalnezo.makefont.commview.container;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MaskFrameLayout extends FrameLayout {
    private MaskDrawer maskDrawer;

    public MaskFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public MaskFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(attributeSet);
    }

    private void init(AttributeSet attributeSet) {
        if (attributeSet != null) {
            maskDrawer = new MaskDrawer(this, attributeSet);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        // XML children get params that parse LayoutInfo; children with other params are ignored by
        // MaskDrawer.
        return new LayoutParams(getContext(), attributeSet);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the mask covers them.
        super.dispatchDraw(canvas);
        if (maskDrawer != null) {
            maskDrawer.drawMask(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (maskDrawer != null) {
            // The mask is sized to this view's own width and height, rebuilt on every layout pass.
            maskDrawer.buildMask(right - left, bottom - top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maskDrawer != null && maskDrawer.dispatchTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }


    public static class LayoutParams extends FrameLayout.LayoutParams implements LayoutInfoProvider {
        private final LayoutInfo layoutInfo;

        public LayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            layoutInfo = LayoutInfoParser.parse(context, attributeSet);
        }

        @Override
        public LayoutInfo getLayoutInfo() {
            return layoutInfo;
        }
    }
}
