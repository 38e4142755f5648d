/*
 * Forwards clicks to ActivityFontOrders.onViewClick, dropping any click that arrives less than 500
 * ms after the previous accepted one.
 */
package com.dalnezo.makefont.applysign;

import android.view.View;

/**
 * 防抖动
 */
public class FontOrdersClickListener implements View.OnClickListener {
    private ActivityFontOrders activity;
    /**
     * Starts at 0, so the first click always passes the check.
     */
    private long lastClickTime;

    public FontOrdersClickListener(ActivityFontOrders activity) {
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
