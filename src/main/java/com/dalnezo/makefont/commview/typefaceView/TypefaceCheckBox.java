/*
 * Checkbox that uses the asset font named in its XML attributes. Each constructor lets the
 * AppCompat base finish its own styling first, then sets the typeface, so it replaces any typeface
 * the base applied.
 */
package com.dalnezo.makefont.commview.typefaceView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class TypefaceCheckBox extends AppCompatCheckBox {

    public TypefaceCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceApplier.applyTypeface(this, attrs);
    }

    public TypefaceCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceApplier.applyTypeface(this, attrs);
    }
}
