/*
 * Forwards each click to HotFontViewHolder.onViewClick unless it comes less than 500 ms after the
 * last one let through; lastClickTime starts at zero, so the first click always passes.
 */
package com.dalnezo.makefont.main.items;

import android.view.View;

public class HotFontClickListener implements View.OnClickListener {
    private long lastClickTime;
    private HotFontViewHolder owner;

    public HotFontClickListener(HotFontViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return;//500毫秒内不允许重复点击
        }
        lastClickTime = currentTime;

        owner.onViewClick(v);
    }
}
