package com.garletix.qsbase.widget.sliding;

import android.view.ViewGroup;

/**
 * A view group whose children can be slid by touch, through a SlidingDelegate.
 */
public interface ISlidingViewGroup {

    ViewGroup getView();

    void initialize();

    void setSlidingListener(SlidingListener listener);

    void setCanSliding(boolean canSliding);

    /**
     * Moves the children to (x, y) from their laid-out place, animated when smooth.
     */
    void slidingChildTo(float x, float y, boolean smooth);

    /**
     * Slides the children by ratio of the view's size from their laid-out place (1 = all the way).
     */
    void slidingTo(float ratio);

    int getWidth();

    int getHeight();
}
