/*
 * Reads a font path from a view's XML attributes and sets the matching asset typeface on the
 * TextView; each custom widget constructor calls it right after its super call.
 */
package com.dalnezo.makefont.commview.typefaceView;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.TypefaceLoader;

/** 实现自定义Typeface */

class TypefaceApplier {
    static void applyTypeface(TextView textView, AttributeSet attrs) {
        // Views built without an attribute set skip this, so they keep the typeface the base class
        // gave them.
        if (textView == null || attrs == null) {
            return;
        }

        Resources res = textView.getResources();
        TypedArray array = res.obtainAttributes(attrs, R.styleable.TypefaceGetter);
        // Entry at index 0 of the TypefaceGetter styleable; it is null or empty when the layout
        // leaves the attribute out, which leads to the error log below.
        String path = array.getString(0);
        array.recycle();

        if (!TextUtils.isEmpty(path)) {
            Typeface typeface = TypefaceLoader.loadAssetTypeface(textView.getContext().getAssets(), path);
            // A null typeface leaves the view's current typeface in place, and only a warning is
            // logged.
            if (typeface != null) {
                textView.setTypeface(typeface);
            } else {
                LogUtil.logWarning(textView.getClass().getSimpleName(), "指定字体不存在或创建失败，path:" + path);
            }
        } else {
            LogUtil.logError(textView.getClass().getSimpleName(), "未指定字体在assets下的路径");
        }
    }
}
