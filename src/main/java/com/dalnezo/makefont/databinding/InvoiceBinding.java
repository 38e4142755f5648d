/*
 * Abstract binding base with two variables, an invoice info response and a click presenter, and
 * one text view. Subclasses implement both setters and the binding work.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;

public abstract class InvoiceBinding extends ViewDataBinding {
	// property
	protected InvoiceInfoResp invoiceInfo;

	protected ViewClickHandler presenter;

	public abstract void setInvoiceInfo(InvoiceInfoResp info);

	public abstract void setPresenter(ViewClickHandler presenter);

	public final TextView titleView;


	protected InvoiceBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.titleView = titleView;
	}
}
