package com.dalnezo.makefont.base.widget.headerview;

/**
 * Told how far a HeaderScrollView's header has scrolled.
 */
public interface HeaderScrollCallback {

    void onHeaderScroll(int offsetX, int offsetY);
}
