/*
 * Abstract binding for the included invoice info layout. It keeps five text views (tax number,
 * title, amount, date and type) as public final fields and holds an invoice record for the
 * concrete subclass to bind. InvoiceDetailBinding passes its own record down through
 * setInvoiceInfo.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.commbean.InvoiceInfoResp;

public abstract class InvoiceInfoBinding2 extends ViewDataBinding {
    public final TextView taxNumberText;
    public final TextView titleText;
    public final TextView amountText;
    public final TextView dateText;
    public final TextView typeText;
    protected InvoiceInfoResp invoiceInfo;

    protected InvoiceInfoBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , TextView _titleText1
            , TextView _taxNumberText
            , TextView _titleText
            , TextView _amountText
            , TextView _dateText
            , TextView _typeText
            , TextView _code1
            , TextView _discoungAmount1
            , TextView _code
            , TextView _pickUpPlaceText
            , TextView _discoungAmountText
            , TextView _rejected
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each field takes the argument of the same name. The titleText field comes from
        // _titleText, not _titleText1.
        this.taxNumberText = _taxNumberText;
        this.titleText = _titleText;
        this.amountText = _amountText;
        this.dateText = _dateText;
        this.typeText = _typeText;
    }

    /**
     * Receives a possibly null record from the containing InvoiceDetailBinding on each of its
     * invoice updates.
     */
    public abstract void setInvoiceInfo(InvoiceInfoResp item);
}
