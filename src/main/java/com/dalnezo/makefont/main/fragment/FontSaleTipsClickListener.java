package com.dalnezo.makefont.main.fragment;

import android.view.View;

/**
 * Passes clicks to FontSaleTipsDialog.onViewClick; clicks within 500 ms of the last accepted one are ignored.
 */
public class FontSaleTipsClickListener implements View.OnClickListener {
    private FontSaleTipsDialog owner;
    private long lastClickTime;

    public FontSaleTipsClickListener(FontSaleTipsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) return;
        lastClickTime = now;
        owner.onViewClick(v);
    }
}
