package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for a template's content text.
 */
public class MoreTextView extends AppCompatTextView {

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
