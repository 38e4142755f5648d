/*
 * A ViewPager that takes over horizontal drags readily. On touch down it records x and, when a
 * parent and an adapter exist, tells the parent whether it may intercept, based on the current
 * page. On any later event, a horizontal move of more than 10 pixels from the last recorded x
 * makes this pager intercept the gesture.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CommonViewPager extends ViewPager {

    private int lastX = 0;
    public CommonViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                if (getParent() != null && getAdapter() != null) {
                    int count = getAdapter().getCount();
                    int currentItem = getCurrentItem();
                    // On touch down the parent may intercept only when the current item is 0 or
                    // the last item.
                    getParent().requestDisallowInterceptTouchEvent(currentItem != 0 && currentItem != count - 1);
                }
                break;
            // getAction is not masked, so pointer events also land here. lastX advances only when
            // the move stays within 10 pixels.
            default:
                int curX = (int) event.getX();
                if (Math.abs(curX - lastX)> 10) {
                    return true;
                }
                lastX = (int) event.getX();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
