/*
 * Abstract binding base for a page with a list inside a pull-to-refresh frame. It holds a
 * presenter variable and four views.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public abstract class ListPageBinding2 extends ViewDataBinding {
	// property

	protected ViewClickHandler presenter;

	public abstract void setPresenter(ViewClickHandler presenter);

	public final ImageView iconView;
	public final TextView titleView;
	public final TextView subtitleView;
	public final TextView actionView;

	/**
	 * Subclasses also pass the list and the refresh frame. This class keeps fields only for the
	 * icon and the three text views.
	 */
	protected ListPageBinding2(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, ListView contentList, PtrClassicFrameLayout contentRefresh, TextView titleView, TextView subtitleView, TextView actionView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.iconView = iconView;
		this.titleView = titleView;
		this.subtitleView = subtitleView;
		this.actionView = actionView;
	}
}
