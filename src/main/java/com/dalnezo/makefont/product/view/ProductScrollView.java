/*
 * A ScrollView whose automatic scrolling, which brings a focused or requested child rectangle on
 * screen, can be turned off; scrolling by the user goes through other paths.
 */
package com.dalnezo.makefont.product.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ProductScrollView extends ScrollView {
    private boolean enableScroll = true;

    public ProductScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProductScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (enableScroll) {
            return super.computeScrollDeltaToGetChildRectOnScreen(rect);
        } else {
            // A zero delta leaves the scroll position where it is.
            return 0;
        }
    }

    public void setEnableScroll(boolean isEnable) {
        enableScroll = isEnable;
    }
}
