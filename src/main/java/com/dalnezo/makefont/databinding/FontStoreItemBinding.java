/*
 * Abstract binding base for the item_main_font_store layout. It exposes an icon, two text views
 * and the root ConstraintLayout, plus a presenter variable whose setter a subclass implements.
 * Call the three-argument inflate to get an instance with the default component.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class FontStoreItemBinding extends ViewDataBinding {
	// property

	protected ViewClickHandler presenter;

	public abstract void setPresenter(ViewClickHandler presenter);

	public final ImageView iconView;
	public final TextView titleView;
	public final ConstraintLayout rootLayout;
	public final TextView subtitleView;

	/**
	 * Each parameter is stored in the field of the same name, so subclasses must pass the views in
	 * the order icon, title, subtitle, root.
	 */
	protected FontStoreItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, TextView titleView, TextView subtitleView, ConstraintLayout rootLayout) {
		super(_bindingComponent, _root, _localFieldCount);
		this.iconView = iconView;
		this.titleView = titleView;
		this.subtitleView = subtitleView;
		this.rootLayout = rootLayout;
	}

	@NonNull
	public static FontStoreItemBinding inflate(@NonNull LayoutInflater inflater,
											   @Nullable ViewGroup root,
											   boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
	 */
	@NonNull
	@Deprecated
	public static FontStoreItemBinding inflate(@NonNull LayoutInflater inflater,
											   @Nullable ViewGroup root,
											   boolean attachToRoot,
											   @Nullable Object bindingComponent) {
		// The cast succeeds only if the binding created for item_main_font_store extends this
		// class.
		return (FontStoreItemBinding) inflateInternal(inflater, R.layout.item_main_font_store, root,
				attachToRoot, bindingComponent);
	}
}
