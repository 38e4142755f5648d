/*
 * Adds nothing to AppCompatImageView beyond a constructor for code and one for layout inflation.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The full-screen image of the image viewer.
 */
public class SmoothImageView extends AppCompatImageView {

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
