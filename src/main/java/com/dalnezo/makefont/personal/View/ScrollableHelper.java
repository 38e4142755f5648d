package com.dalnezo.makefont.personal.View;

import android.view.View;

/**
 * Tells whether the scrolling list of the current page is at its top.
 */
public class ScrollableHelper {

    /** The same page contract as scroll.ScrollableContainer, under the name the home page uses. */
    public interface ScrollableContainer extends com.dalnezo.makefont.personal.View.scroll.ScrollableContainer {
    }

    public static boolean isTop(View scrollableView) {
        // A page without a list (or not yet created) counts as being at its top.
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }
}
