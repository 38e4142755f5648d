/*
 * Extends QsViewPager and passes false to its setCanScroll during construction, so every instance
 * starts in that state.
 */
package com.dalnezo.makefont.commview.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/** 不允许滑动的ViewPager */
public class NoScrollViewPager extends QsViewPager {
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCanScroll(false);
    }
}
