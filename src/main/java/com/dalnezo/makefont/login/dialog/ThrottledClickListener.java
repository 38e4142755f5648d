/*
 * Forwards clicks to ActivityPhoneCheckDialog.onViewClick, dropping any click within 500 ms of the
 * last accepted one; the timestamp is shared by all views using one instance.
 */
package com.dalnezo.makefont.login.dialog;

import android.view.View;

/**
 * 解决点击事件太快导致重复点击问题定义的点击事件
 */
public class ThrottledClickListener implements View.OnClickListener {
	private long lastClickTime;
	private ActivityPhoneCheckDialog activity;

	public ThrottledClickListener(ActivityPhoneCheckDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 500) {
			return;
		}
		lastClickTime = now;
		activity.onViewClick(view);
	}
}
