/*
 * Ignores a click arriving less than 500 ms after the last accepted one, and otherwise records its
 * time and forwards it to SplashActivity.onViewClick.
 */
package com.dalnezo.makefont.main;

import android.view.View;

public class SplashClickListener implements View.OnClickListener {
    private SplashActivity activity;
    private long         lastClickTime;

    public SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) return;
        lastClickTime = time;
        activity.onViewClick(v);
    }
}
