/*
 * Debounces taps on a font store row: a tap within 500 ms of the last accepted one is dropped, and
 * any other tap goes to the owning holder's onViewClick.
 */
package com.dalnezo.makefont.main.items;

import android.view.View;

public class FontStoreClickListener implements View.OnClickListener {
    private long lastClickTime;
    private FontStoreViewHolder owner;

    public FontStoreClickListener(FontStoreViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) return;     //500毫秒内不允许重复点击
        lastClickTime = now;
        owner.onViewClick(v);
    }
}
