/*
 * Wraps a view so its top margin can be read and written through a getter/setter pair. @Keep stops
 * code shrinking from removing or renaming the class and these accessors, so they can still be
 * found by name at run time. Only FrameLayout and RelativeLayout layout params are handled; any
 * other type, or null params, throws IllegalStateException.
 */
package com.dalnezo.makefont.commview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 *  view的包装类
 */

@Keep
public class WrapperView implements Serializable {

    private static final long serialVersionUID = -8705100973196755654L;
    private View mTarget;

    public WrapperView(View target) {
        this.mTarget = target;
    }

    @Keep
    public int getTopMargin() {
        ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
        int topMargin;
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            topMargin = ((FrameLayout.LayoutParams) layoutParams).topMargin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            topMargin = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
        } else
            throw new IllegalStateException("WrapperView getTopMargin LayoutParams error !");

        return topMargin;
    }

    @Keep
    public void setTopMargin(int topMargin) {
        ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = topMargin;
            // requestLayout is needed because changing the margin field alone does not re-measure
            // or reposition the view.
            mTarget.requestLayout();
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = topMargin;
            mTarget.requestLayout();
        } else
            throw new IllegalStateException("WrapperView setTopMargin LayoutParams error !");
    }

}
