/*
 * A RelativeLayout whose two constructors both call init and whose onDraw draws just as its parent
 * does. setShowBorder ignores its argument and only asks the view to redraw.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BorderRelativeLayout extends RelativeLayout {

    public BorderRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public BorderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setShowBorder(boolean show) {
        this.invalidate();
    }

}
