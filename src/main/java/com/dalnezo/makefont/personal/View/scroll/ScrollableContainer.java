package com.dalnezo.makefont.personal.View.scroll;

import android.view.View;

/**
 * A page that hands its scrolling list to a HeaderScrollView, so the header scrolls away before the
 * list itself scrolls.
 */
public interface ScrollableContainer {
    View getScrollableView();
}
