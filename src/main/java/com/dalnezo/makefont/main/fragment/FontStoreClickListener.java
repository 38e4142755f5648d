package com.dalnezo.makefont.main.fragment;

import android.view.View;

/**
 * Passes clicks to FontListFontStoreFragment.onViewClick; clicks within 500 ms of the last accepted one are ignored.
 */
public class FontStoreClickListener implements View.OnClickListener {
    private FontListFontStoreFragment owner;
    private long lastClickTime;

    public FontStoreClickListener(FontListFontStoreFragment owner) {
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
