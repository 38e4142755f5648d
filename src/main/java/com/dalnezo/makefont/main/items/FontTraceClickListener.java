/*
 * Passes each tap to the owning FontTraceViewHolder's onViewClick unless it comes within 500 ms of
 * the tap this listener last let through.
 */
package com.dalnezo.makefont.main.items;

import android.view.View;

public class FontTraceClickListener implements View.OnClickListener {
    private long lastClickTime;
    private FontTraceViewHolder owner;

    public FontTraceClickListener(FontTraceViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return; //500毫秒内不允许重复点击
        }
        lastClickTime = now;
        owner.onViewClick(v);
    }
}
