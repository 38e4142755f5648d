/*
 * Stores per-style product settings in the private "product_config" preferences file, with the
 * style id appended to each key, so style 3 uses "idle_product_id3" and
 * "product_font_tip_status3".
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ProductConfigStore {
    private SharedPreferences prefs;

    public ProductConfigStore(Context context) {
        this.prefs = context.getSharedPreferences("product_config", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing has been saved for that style; getFontTipStatus returns 0 in the
     * same case.
     */
    public String getIdleProductId(int styleId) {
        return this.prefs.getString("idle_product_id" + styleId, null);
    }

    public int getFontTipStatus(int styleId) {
        return this.prefs.getInt("product_font_tip_status" + styleId, 0);
    }

    public void setIdleProductId(int styleId, String productId) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("idle_product_id" + styleId, productId);
        editor.apply();
    }

    public void setFontTipStatus(int styleId, int preTipStatus) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("product_font_tip_status" + styleId, preTipStatus);
        editor.apply();
    }
}
