package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.commbean.InvoiceInfoResp;

/**
 * Base binding for the special invoice info block (view_special_invoice_apply_info): nine text
 * views that show the fields of an InvoiceInfoResp. The confirm and success pages include it and
 * push their invoice into it.
 */
public abstract class InvoiceDetailBase extends ViewDataBinding {
    public final TextView addressView;
    public final TextView companyNameView;
    public final TextView taxpayerNumberView;
    public final TextView registerAddressView;
    public final TextView registerPhoneView;
    public final TextView bankNameView;
    public final TextView bankNumberView;
    public final TextView recipientView;
    public final TextView phoneNumberView;

    protected InvoiceInfoResp mInvoiceInfo;

    /**
     * Arguments are positional: the content title, the nine data views (phone number first) and
     * the ten row titles. Only the data views are kept.
     */
    protected InvoiceDetailBase(Object _bindingComponent, View _root, int _localFieldCount
            , TextView tvContent1, TextView phoneNumberView, TextView addressView, TextView companyNameView
            , TextView taxpayerNumberView, TextView registerAddressView, TextView registerPhoneView
            , TextView bankNameView, TextView bankNumberView, TextView recipientView
            , TextView tvTitle1, TextView tvTitle10, TextView tvTitle2, TextView tvTitle3, TextView tvTitle4
            , TextView tvTitle5, TextView tvTitle6, TextView tvTitle7, TextView tvTitle8, TextView tvTitle9) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addressView = addressView;
        this.companyNameView = companyNameView;
        this.taxpayerNumberView = taxpayerNumberView;
        this.registerAddressView = registerAddressView;
        this.registerPhoneView = registerPhoneView;
        this.bankNameView = bankNameView;
        this.bankNumberView = bankNumberView;
        this.recipientView = recipientView;
        this.phoneNumberView = phoneNumberView;
    }

    public abstract void setInvoiceInfo(InvoiceInfoResp invoiceInfo);
}
