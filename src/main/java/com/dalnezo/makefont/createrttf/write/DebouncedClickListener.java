/*
 * Forwards clicks to the activity's onViewClick, dropping any click within 500 ms of the last
 * forwarded one; one instance shared by several views debounces them together.
 */
package com.dalnezo.makefont.createrttf.write;

import android.view.View;

/**
 * 防抖动点击监听器
 * 防止快速连续点击导致的重复操作
 */
public class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;
    private WritingPreviewActivity activity;
    
    public DebouncedClickListener(WritingPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // 如果距离上次点击时间少于500毫秒,则忽略此次点击
        if (currentTime - lastClickTime < 500) {
            return;
        }
        // Only forwarded clicks update this, so taps at 0, 300 and 600 ms forward the first and
        // third.
        lastClickTime = currentTime;
        activity.onViewClick(view);
    }
}
