/*
 * Forwards a click to the item delegate unless it comes less than 500 ms after the last forwarded
 * click.
 */
package com.dalnezo.makefont.main.items;

import android.view.View;

public class ClickThrottleListener implements View.OnClickListener {
    private MakeFontItemDelegate delegate;
    private long lastClickTime = 0;

    public ClickThrottleListener(MakeFontItemDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        long curr = System.currentTimeMillis();
        int duration = 500;
        // Only accepted clicks move the timestamp. If a click is accepted at 1000, a click at 1400
        // is dropped and one at 1500 passes.
        if (curr - lastClickTime < duration) {
            return;
        }
        lastClickTime = curr;
        delegate.onViewClick(v);
    }
}
