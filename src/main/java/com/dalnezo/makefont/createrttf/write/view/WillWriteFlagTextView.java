/*
 * A text view that, below Android 10 (API 29), replaces its typeface with a font loaded from the
 * app's assets; on newer versions it keeps what the superclass constructor set up. Both
 * constructors apply this after the superclass has read the attributes.
 */
package com.dalnezo.makefont.createrttf.write.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalnezo.makefont.util.TypefaceLoader;

public class WillWriteFlagTextView extends AppCompatTextView {
    public WillWriteFlagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyFlagFont(context);
    }

    private void applyFlagFont(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            setTypeface(TypefaceLoader.loadAssetTypeface(context.getAssets(), "fonts/方正楷体_YS.TTF"));
        }
    }

    public WillWriteFlagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyFlagFont(context);
    }
}
