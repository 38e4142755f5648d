/*
 * Text view that uses the asset font named in its XML attributes. There are only XML-inflation
 * constructors, and each sets the typeface after the AppCompat base has finished styling.
 */
package com.dalnezo.makefont.commview.typefaceView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** 自定义字体的TextView控件 */
public class TypefaceTextView extends AppCompatTextView {

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceApplier.applyTypeface(this, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceApplier.applyTypeface(this, attrs);
    }
}
