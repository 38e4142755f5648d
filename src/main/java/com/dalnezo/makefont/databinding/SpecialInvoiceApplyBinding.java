/*
 * Declares the typed view holder for the special invoice application form. The constructor stores
 * six edit fields, three images and one text view on final fields. Two protected fields hold the
 * bound fragment and the invoice info. Both are filled through abstract setters that the concrete
 * binding implements, and setHandler is a second entry point that forwards to setFragment.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.invoice.fragment.SpecialInvoiceApplyFragment;

public abstract class SpecialInvoiceApplyBinding extends ViewDataBinding {

    public final android.widget.EditText editFirst;
    public final android.widget.EditText editSecond;
    public final android.widget.EditText editThird;
    public final android.widget.EditText editFourth;
    public final android.widget.EditText editFifth;
    public final android.widget.EditText editSixth;
    public final android.widget.ImageView imageFirst;
    public final android.widget.ImageView imageSecond;
    public final android.widget.ImageView imageThird;
    public final android.widget.TextView textFirst;
    /**
     * Starts null until the subclass's setInvoiceInfo stores a value.
     */
    protected com.dalnezo.makefont.commbean.InvoiceInfoResp invoiceInfo;
    /**
     * Parameters must arrive in the order in which the implementation passes the layout's views.
     */
    protected SpecialInvoiceApplyBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.EditText editFirst
            , android.widget.EditText editSecond
            , android.widget.EditText editThird
            , android.widget.EditText editFourth
            , android.widget.EditText editFifth
            , android.widget.EditText editSixth
            , android.widget.ImageView imageFirst
            , android.widget.ImageView imageSecond
            , android.widget.ImageView imageThird
            , android.widget.TextView textFirst
            , android.widget.TextView textSecond
            , android.widget.TextView textThird
            , android.widget.TextView textFourth
            , android.widget.TextView textFifth
            , android.widget.TextView textSixth
            , android.widget.TextView textSeventh
            , android.widget.TextView textEighth
            , android.widget.TextView textNinth
            , android.view.View viewFirst
            , android.view.View viewSecond
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editFirst = editFirst;
        this.editSecond = editSecond;
        this.editThird = editThird;
        this.editFourth = editFourth;
        this.editFifth = editFifth;
        this.editSixth = editSixth;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.textFirst = textFirst;
    }
    /**
     * Starts null; both setFragment and setHandler lead to the subclass's implementation, which
     * fills it.
     */
    protected SpecialInvoiceApplyFragment fragment;
    public abstract void setFragment(SpecialInvoiceApplyFragment Fragment);

    /** setFragment under the name the fragment uses. */
    public void setHandler(SpecialInvoiceApplyFragment handler) {
        // Passes the fragment straight through, so a null handler reaches setFragment as null.
        setFragment(handler);
    }

    public abstract void setInvoiceInfo(com.dalnezo.makefont.commbean.InvoiceInfoResp invoiceInfo);
}
