/*
 * Abstract binding for the invoice application form. It exposes the header input and the apply
 * button, and holds a click handler and the InvoiceInfoResp being edited. Both are assigned
 * through abstract setters that a subclass implements.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.LimitEditText;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;

public abstract class InvoiceApplyBinding extends ViewDataBinding {

    /**
     * Click handler assigned by subclasses through setHandler; may be null.
     */
    protected ViewClickHandler mHandler;

    /**
     * Invoice bound to the form, assigned through setInvoice; may be null.
     */
    protected InvoiceInfoResp mInvoice;

    public final LimitEditText invoiceHeaderEdit;
    public final TextView applyButton;
    protected InvoiceApplyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LimitEditText invoiceHeaderEdit, TextView applyButton,
            TextView tvTitle1, TextView tvTitle2, TextView tvTitle3, View viewLine1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.invoiceHeaderEdit = invoiceHeaderEdit;
        this.applyButton = applyButton;
    }
    public abstract void setInvoice(@Nullable InvoiceInfoResp invoice);
    public abstract void setHandler(@Nullable ViewClickHandler handler);
}
