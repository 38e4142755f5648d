package com.dalnezo.makefont.base;

/**
 * Takes over when the page has been slid out fully (instead of the default finish).
 */
public interface SwipeBackListener {

    void onSlideOutFinished();
}
