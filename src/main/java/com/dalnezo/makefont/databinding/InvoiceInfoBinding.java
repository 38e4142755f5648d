/*
 * Declares an invoice info binding: a title TextView, plus an InvoiceInfoResp and a click handler
 * that subclasses store through the two abstract setters.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;

public abstract class InvoiceInfoBinding extends ViewDataBinding {
    public final TextView titleView;

    protected InvoiceInfoResp mInvoiceInfo;
    protected ViewClickHandler mClickHandler;

    protected InvoiceInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
    }
    public abstract void setInvoiceInfo(InvoiceInfoResp invoiceInfo);

    public abstract void setClickHandler(ViewClickHandler clickHandler);

}
