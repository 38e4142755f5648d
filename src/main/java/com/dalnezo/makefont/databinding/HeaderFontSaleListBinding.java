/*
 * Declares the views of the font-sale list header and the presenter setter that a subclass
 * implements. inflate builds the header with no parent and returns it typed as this class. Each of
 * the seven sale*View fields has a second field name that refers to the same view object.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class HeaderFontSaleListBinding extends ViewDataBinding {
  // The same views under the names the screens use.
  public final TextView btnWithdraw;
  public final TextView tvAlreadyWithdrawAmount;
  public final TextView tvCanWithdrawAmount;
  public final TextView tvCumulativeSaleAmount;
  public final TextView tvInSaleFontCount;
  public final TextView tvWithdrawRecord;
  public final TextView tvWithdrawStatus;

  protected ViewClickHandler mPresenter;

  public final TextView saleTitleView;
  public final TextView saleDateView;
  public final TextView saleNameView;
  public final TextView salePriceView;
  public final TextView saleStatusView;
  public final TextView saleCountView;
  public final TextView saleActionView;

  protected HeaderFontSaleListBinding(Object bindingComponent, View root, int localFieldCount,
      TextView saleTitleView, TextView saleDateView, TextView saleNameView, TextView salePriceView,
      TextView saleStatusView2, TextView saleStatusView, TextView saleCountView,
      TextView saleActionView) {
    super(bindingComponent, root, localFieldCount);
    // The alias pairs: btnWithdraw is saleActionView, tvAlreadyWithdrawAmount is salePriceView,
    // tvCanWithdrawAmount is saleCountView and tvCumulativeSaleAmount is saleTitleView.
    // tvInSaleFontCount is saleNameView, tvWithdrawRecord is saleDateView and tvWithdrawStatus is
    // saleStatusView.
    this.btnWithdraw = saleActionView;
    this.tvAlreadyWithdrawAmount = salePriceView;
    this.tvCanWithdrawAmount = saleCountView;
    this.tvCumulativeSaleAmount = saleTitleView;
    this.tvInSaleFontCount = saleNameView;
    this.tvWithdrawRecord = saleDateView;
    this.tvWithdrawStatus = saleStatusView;
    this.saleTitleView = saleTitleView;
    this.saleDateView = saleDateView;
    this.saleNameView = saleNameView;
    this.salePriceView = salePriceView;
    this.saleStatusView = saleStatusView;
    this.saleCountView = saleCountView;
    this.saleActionView = saleActionView;
  }

  public abstract void setPresenter(ViewClickHandler presenter);

  public static HeaderFontSaleListBinding inflate(LayoutInflater inflater) {
    // Uses the default binding component, so callers without a custom component can use this
    // overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderFontSaleListBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    // Passes a null parent with attachToParent false, so the returned root is detached and the
    // caller must add it to a container. The cast holds only when the header_font_sale_list layout
    // is bound to a subclass of this type.
    return (HeaderFontSaleListBinding) inflateInternal(inflater, R.layout.header_font_sale_list, null, false, bindingComponent);
  }
}
