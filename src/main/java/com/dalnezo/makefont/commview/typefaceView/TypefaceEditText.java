/*
 * Edit field that uses the asset font named in its XML attributes. Both constructors run the
 * AppCompat setup first and then set the typeface, so it takes effect over the base's.
 */
package com.dalnezo.makefont.commview.typefaceView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class TypefaceEditText extends AppCompatEditText {
    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceApplier.applyTypeface(this, attrs);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceApplier.applyTypeface(this, attrs);
    }
}
