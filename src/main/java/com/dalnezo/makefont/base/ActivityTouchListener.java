package com.dalnezo.makefont.base;

import android.view.MotionEvent;

/**
 * Sees every touch of an activity first; true consumes it.
 */
public interface ActivityTouchListener {

    boolean onTouchEvent(MotionEvent event);
}
