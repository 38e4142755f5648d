/*
 * Forwards a view click to the holder's onViewClick unless it comes less than 500 ms after the
 * last forwarded click.
 */
package com.dalnezo.makefont.createrttf.write.preview;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;
    private WrittenPreviewViewHolder item;

    public DebouncedClickListener(WrittenPreviewViewHolder item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastClickTime;

        // Dropped clicks don't move lastClickTime, so clicks at 0, 300 and 600 ms forward the
        // first and third.
        if (elapsedTime < 500) {
            return;
        }

        lastClickTime = currentTime;
        item.onViewClick(v);
    }
}
