/*
 * Frame layout that, when clipping is enabled and clipPath is not empty, restricts the drawing of
 * its children to that path.
 */
package com.zenvato.circularrevealcompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CircularRevealCompatLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private boolean enableClip;
    private float radius;

    public CircularRevealCompatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularRevealCompatLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (enableClip && !clipPath.isEmpty()) {
            // save and restore confine the clip to the children, so later drawing on the same
            // canvas is not clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public float getRadius() {
        // Returns -1 when clipping is off.
        return enableClip ? radius : -1;
    }

    public void setEnableClip(boolean enableClip) {
        // No redraw is requested, so the new setting applies from the next draw pass.
        this.enableClip = enableClip;
    }
}
