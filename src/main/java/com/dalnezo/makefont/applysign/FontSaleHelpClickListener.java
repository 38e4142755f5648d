/*
 * Forwards clicks to ActivityFontSaleHelp.onViewClick, ignoring any click that comes within 500 ms
 * of the last accepted one.
 */
package com.dalnezo.makefont.applysign;

import android.view.View;

/**
 * 防抖动
 */
public class FontSaleHelpClickListener implements View.OnClickListener {
    private ActivityFontSaleHelp activity;
    /**
     * Zero initially, so the first click is never dropped.
     */
    private long lastClickTime;

    public FontSaleHelpClickListener(ActivityFontSaleHelp activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long eventTime = System.currentTimeMillis();
        if (eventTime - lastClickTime < 500) return;
        lastClickTime = eventTime;
        activity.onViewClick(v);
    }
}
