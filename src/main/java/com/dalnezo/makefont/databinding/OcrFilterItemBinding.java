/*
 * Declares the views of an OCR filter item, a title and a container, plus the presenter setter
 * that a subclass implements. inflate builds the item from the item_ocr_filter layout under the
 * given parent and returns it typed as this class.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class OcrFilterItemBinding extends ViewDataBinding {

  protected ViewClickHandler mPresenter;

  public final TextView filterTitleView;
  public final LinearLayout filterContainer;

  protected OcrFilterItemBinding(Object bindingComponent, View root, int localFieldCount,
      TextView filterTitleView, LinearLayout filterContainer) {
    super(bindingComponent, root, localFieldCount);
    this.filterTitleView = filterTitleView;
    this.filterContainer = filterContainer;
  }

  public abstract void setPresenter(ViewClickHandler presenter);

  /**
   * With attachToParent true, the item is added to viewGroup at once. With false, the parent only
   * supplies layout parameters and the caller must add the root.
   */
  public static OcrFilterItemBinding inflate(LayoutInflater inflater,
      ViewGroup viewGroup, boolean attachToParent) {
    return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OcrFilterItemBinding inflate(LayoutInflater inflater,
      ViewGroup viewGroup, boolean attachToParent,
      Object bindingComponent) {
    // The cast holds only when that layout is bound to a subclass of this type.
    return (OcrFilterItemBinding) inflateInternal(inflater, R.layout.item_ocr_filter, viewGroup, attachToParent, bindingComponent);
  }
}
