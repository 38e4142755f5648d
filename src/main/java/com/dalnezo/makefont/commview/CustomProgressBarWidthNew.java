package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pen thickness bar: the same draggable progress bar as CustomProgressBarAlpha.
 */
public class CustomProgressBarWidthNew extends CustomProgressBarAlpha {

    public CustomProgressBarWidthNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
