/*
 * Declares an abstract binding with one TextView exposed under two field names, plus protected
 * slots for a click handler and an invoice object; a subclass implements the setters for both.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;

public abstract class InvoiceBaseBinding extends ViewDataBinding {
  // The same views under the names the screens use.
  public final TextView titleView;
  protected ViewClickHandler mListener;
  protected InvoiceInfoResp mInvoiceInfo;
  public final TextView textView;

  protected InvoiceBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = textView;
    this.textView = textView;
  }

  /**
   * Subclasses decide how a new value reaches the view and when it is rebound.
   */
  public abstract void setInvoiceInfo(InvoiceInfoResp invoiceInfo);

  public abstract void setPresenter(ViewClickHandler presenter);
}
