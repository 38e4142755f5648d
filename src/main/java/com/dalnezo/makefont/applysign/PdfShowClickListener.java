/*
 * Forwards clicks to PDFShowActivity.onViewClick, discarding any click less than 500 ms after the
 * previous accepted one.
 */
package com.dalnezo.makefont.applysign;

import android.view.View;

/**
 * PDFShow防抖动
 */
public class PdfShowClickListener implements View.OnClickListener {
    private PDFShowActivity activity;
    /**
     * Begins at 0, so the first click always gets through.
     */
    private long lastClickTime;

    public PdfShowClickListener(PDFShowActivity activity) {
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
