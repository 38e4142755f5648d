package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XProgressBarLoading;

/**
 * The turning loading bar under the name the app's layouts use.
 */
public class ProgressBarLoading extends XProgressBarLoading {

    public ProgressBarLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
