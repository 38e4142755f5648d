/*
 * Forwards a click to the fragment's onViewClick only when at least 500 ms have passed since the
 * last forwarded click.
 */
package com.dalnezo.makefont.createrttf.write.fragment;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500; // 500ms
    private BeautifyFontsFragment fragment;
    private long lastClickTime;

    public DebouncedClickListener(BeautifyFontsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The time is updated only on accepted clicks, so of clicks at 0, 300 and 600 ms the first
        // and third pass.
        if ((currentTime - lastClickTime) < MIN_CLICK_INTERVAL) {
            return; // 点击间隔太短，不执行
        }
        lastClickTime = currentTime;
        fragment.onViewClick(v); // 调用实际的点击处理方法
    }
}
