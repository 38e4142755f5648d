/*
 * Edit text that hides its hint while focused and puts back the hint captured at construction when
 * focus leaves.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class YEditText extends AppCompatEditText {
    private String hintText;

    /**
     * The only constructor takes attributes, as used when inflating from a layout.
     */
    public YEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        saveHint();
    }

    /**
     * The hint is captured once, at construction. A layout without a hint leaves the saved copy
     * null.
     */
    private void saveHint() {
        CharSequence hint = getHint();
        hintText = hint == null ? null : hint.toString();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            setHint("");
        } else {
            // Restores the copy saved at construction, so a hint set later in code is replaced by
            // it once focus leaves.
            setHint(hintText);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
