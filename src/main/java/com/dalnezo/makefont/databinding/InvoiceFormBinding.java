/*
 * Declares an invoice form binding: two EditText fields and an InvoiceInfoResp variable that
 * subclasses set through setInvoiceInfo.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.commbean.InvoiceInfoResp;

public abstract class InvoiceFormBinding extends ViewDataBinding {
    public final EditText firstEdit;
    public final EditText secondEdit;

    protected InvoiceInfoResp mInvoiceInfo;

    /**
     * The four other text views and view1 are accepted but never kept in fields.
     */
    protected InvoiceFormBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText firstEdit, EditText secondEdit, TextView tv_empty_hint, TextView tv_optional, TextView tv_title, TextView tv_title2, View view1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstEdit = firstEdit;
        this.secondEdit = secondEdit;
    }
    public abstract void setInvoiceInfo(InvoiceInfoResp invoiceInfo);

}
