package com.dalnezo.makefont.base.widget.headerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The column of a header-and-pages screen: the header above the paged content, laid out
 * vertically.
 */
public class HeaderScrollView extends LinearLayout {

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
