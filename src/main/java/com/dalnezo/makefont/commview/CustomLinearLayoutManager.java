/*
 * A LinearLayoutManager whose vertical scrolling can be switched off. When scrolling is disabled,
 * canScrollVertically reports false; otherwise the parent's answer is returned.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager可控制是否能滑动
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
	// 是否能滑动
	private boolean scrollEnabled = true;

	public CustomLinearLayoutManager(Context context) {
		super(context);
	}

	/**
	 * 设置是否容许滑动
	 */
	public void setScrollEnabled(boolean flag) {
		this.scrollEnabled = flag;
	}

	@Override
	public boolean canScrollVertically() {
		if (!scrollEnabled) {
			return false;
		}
		return super.canScrollVertically();
	}
}
