/*
 * Reports every scroll change to one listener. onScrollChanged lets the base class handle the
 * scroll first and then calls the listener with the new and old offsets.
 */
package com.dalnezo.makefont.createrttf.write;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports each scroll to its listener (the pen-head list).
 */
public class ObservableScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
         * previous ones. For example, a move right from 100 to 130 px gives l=130 and oldl=100, a
         * step of 30.
         */
        void onScrolled(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is held, so a new one replaces the old one. Passing null stops the
     * reports.
     */
    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, a scroll is handled by the base class alone.
        if (scrollViewListener != null) {
            scrollViewListener.onScrolled(this, l, t, oldl, oldt);
        }
    }
}
