/*
 * Reads text, an icon and a layout resource id from the TabItem styleable attributes at inflation.
 * It stores them in package-visible final fields for other code to read.
 */
package com.dalnezo.makefont.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalnezo.makefont.R;

public final class TabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int customLayoutId;

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
        text = a.getText(R.styleable.TabItem_android_text);
        icon = a.getDrawable(R.styleable.TabItem_android_icon);
        // The id is 0 when no layout attribute is given. The TypedArray is recycled only after all
        // three values are read.
        customLayoutId = a.getResourceId(R.styleable.TabItem_android_layout, 0);
        a.recycle();
    }
}
