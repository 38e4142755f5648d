/*
 * Declares an abstract data-binding class for a layout with four LinearLayouts, a title and a
 * content TextView, an ImageView and a LimitEditText input. The constructor passes the binding
 * component, root view and local field count to ViewDataBinding and keeps the view references as
 * public final fields. Six protected fields hold the bound variables, and a concrete subclass must
 * implement the matching abstract setters.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AuthorizeOrderBinding extends ViewDataBinding {
	// views
	public final android.widget.LinearLayout layoutFirst;
	public final android.widget.LinearLayout layoutFourth;
	public final android.widget.LinearLayout layoutSecond;
	public final android.widget.LinearLayout layoutThird;
	public final android.widget.TextView textContent;
	public final android.widget.TextView textTitle;
	public final android.widget.ImageView imageView;
	public final com.dalnezo.makefont.base.widget.LimitEditText editInput;
	// variables
	protected java.util.List<com.dalnezo.makefont.commbean.ModelAuthorizeCategory.ItemInfo> mCategories;
	protected java.util.List<com.dalnezo.makefont.javaBean.FontDetailInfo> mFontDetails;
	protected boolean mChecked;
	protected com.dalnezo.makefont.base.ViewClickHandler mListener;
	protected java.lang.CharSequence mTipText;
	protected com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq mOrderRequest;

	/**
	 * Only subclasses call this, passing in the views they looked up in the inflated layout; only
	 * the eight views assigned below become fields.
	 */
	protected AuthorizeOrderBinding(Object _bindingComponent, View _root, int _localFieldCount
		, com.dalnezo.makefont.base.widget.LimitEditText editInput
		, android.widget.ImageView imageView
		, android.widget.TextView tipInfo1
		, android.widget.TextView tipInfo2
		, android.widget.TextView tipInfo3
		, android.widget.TextView tipInfo4
		, android.widget.TextView tipInfo5
		, android.widget.TextView tipInfo6
		, android.widget.TextView tipInfo7
		, android.widget.TextView textTitle
		, android.widget.TextView textContent
		, android.widget.LinearLayout layoutFirst
		, android.widget.LinearLayout layoutSecond
		, android.widget.LinearLayout layoutThird
		, android.widget.LinearLayout layoutFourth
		, android.view.View ruleView
		, android.view.View line1
		, android.view.View line2
		) {
		super(_bindingComponent, _root, _localFieldCount);
		this.editInput = editInput;
		this.imageView = imageView;
		this.layoutFirst = layoutFirst;
		this.layoutFourth = layoutFourth;
		this.layoutSecond = layoutSecond;
		this.layoutThird = layoutThird;
		this.textContent = textContent;
		this.textTitle = textTitle;
	}
	/**
	 * Each setter is abstract, so the subclass decides how a new value reaches the views and when
	 * a rebind happens.
	 */
	public abstract void setCategories(java.util.List<com.dalnezo.makefont.commbean.ModelAuthorizeCategory.ItemInfo> categories);
	public abstract void setFontDetails(java.util.List<com.dalnezo.makefont.javaBean.FontDetailInfo> fontDetails);
	public abstract void setChecked(boolean checked);
	public abstract void setListener(com.dalnezo.makefont.base.ViewClickHandler listener);
	public abstract void setTipText(CharSequence tipText);
	public abstract void setOrderRequest(com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq orderRequest);
}
