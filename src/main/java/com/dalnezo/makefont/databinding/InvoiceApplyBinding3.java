/*
 * Abstract binding that exposes one title text view and holds an invoice record and a click
 * handler for a subclass to bind. InvoiceDetailBinding implements both setters by storing the
 * value, setting a dirty bit and requesting a rebind.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;

public abstract class InvoiceApplyBinding3 extends ViewDataBinding {
    public final TextView titleText;
    protected InvoiceInfoResp invoiceInfo;
    protected ViewClickHandler handler;

    protected InvoiceApplyBinding3(Object _bindingComponent, View _root, int _localFieldCount
            , TextView _titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = _titleText;
    }

    public abstract void setInvoiceInfo(InvoiceInfoResp item);

    public abstract void setHandler(ViewClickHandler handler);
}
