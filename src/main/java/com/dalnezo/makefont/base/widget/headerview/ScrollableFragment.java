package com.dalnezo.makefont.base.widget.headerview;

import android.view.View;

/**
 * A page whose scrolling view a HeaderScrollView follows.
 */
public interface ScrollableFragment {

    View getScrollableView();
}
