package com.dalnezo.makefont.util;

import android.content.Context;

/**
 * Per-user state of the font tip of the product editor, kept in the "font_tip" preferences
 * (0: not to be shown).
 */
public class FontTipHelper {
    private final Context context;

    public FontTipHelper(Context context) {
        this.context = context;
    }

    public int getTipState(int uid) {
        return context.getSharedPreferences("font_tip", Context.MODE_PRIVATE).getInt("tip_" + uid, 0);
    }
}
