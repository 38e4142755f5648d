/*
 * Reads the MaskLayout_Layout attributes into a new LayoutInfo. A null context or attribute set
 * returns null, which MaskDrawer treats as having no mask.
 */
package com.dalnezo.makefont.commview.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dalnezo.makefont.R;

class LayoutInfoParser {

    static LayoutInfo parse(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) return null;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskLayout_Layout);
        LayoutInfo info = new LayoutInfo();
        info.clipMask = typedArray.getBoolean(1, false);
        info.showFrame = typedArray.getBoolean(3, false);
        // Colors are ARGB: the frame defaults to opaque blue, and the mask defaults to black with
        // alpha 0xCC (about 80%).
        info.frameColor = typedArray.getColor(0, 0xFF0000FF);
        info.touchThrough = typedArray.getBoolean(2, false);
        info.maskColor = typedArray.getColor(4, 0xCC000000);
        typedArray.recycle();
        return info;
    }
}
