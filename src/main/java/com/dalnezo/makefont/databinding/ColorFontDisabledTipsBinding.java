/*
 * Binding for the color-font-disabled tips dialog. inflate creates the view tree from the
 * dialog_color_font_disabled_tips layout and returns it typed as this class. It exposes the tips
 * text view and a presenter setter that a concrete subclass implements.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class ColorFontDisabledTipsBinding extends ViewDataBinding {

  protected ViewClickHandler mPresenter;

  public final TextView tipsView;

  protected ColorFontDisabledTipsBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView imageView, TextView tipsView) {
    super(bindingComponent, root, localFieldCount);
    this.tipsView = tipsView;
  }

  public abstract void setPresenter(ViewClickHandler presenter);

  /**
   * Uses the default binding component, so callers with no custom component can use this overload.
   */
  public static ColorFontDisabledTipsBinding inflate(LayoutInflater inflater,
      ViewGroup viewGroup, boolean attachToParent) {
    return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ColorFontDisabledTipsBinding inflate(LayoutInflater inflater,
      ViewGroup viewGroup, boolean attachToParent,
      Object bindingComponent) {
    // The cast holds only when that layout is bound to a subclass of this type; otherwise it
    // throws ClassCastException.
    return (ColorFontDisabledTipsBinding) inflateInternal(inflater, R.layout.dialog_color_font_disabled_tips, viewGroup, attachToParent, bindingComponent);
  }
}
