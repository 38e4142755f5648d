/*
 * Forwards view clicks to FontStoreListActivity.onViewClick, dropping any click that comes less
 * than 500 ms after the last accepted one.
 */
package com.dalnezo.makefont.main;

import android.view.View;

/**
 * view点击的方法封装类，500毫秒内的重复点击被忽略
 */
public class FontStoreClickListener implements View.OnClickListener {
    private FontStoreListActivity activity;
    /**
     * Starts at 0, so the first click always passes. Only accepted clicks update it: clicks at
     * 1000, 1300 and 1600 ms pass, drop and pass.
     */
    private long lastClickTime;

    public FontStoreClickListener(FontStoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTime;
        activity.onViewClick(v);
    }

}
