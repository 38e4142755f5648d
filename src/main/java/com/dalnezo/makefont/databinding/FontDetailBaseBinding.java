/*
 * Declares the view handles and bindable state for a font-detail layout. A subclass passes the
 * looked-up views to the constructor and implements the four setters. Each setter stores its value
 * in the protected field that the subclass's rebind then reads.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.javaBean.FontDetailInfo;

import java.util.List;

public abstract class FontDetailBaseBinding extends ViewDataBinding {

  /**
   * These start at false or null and keep the last value a setter stored.
   */
  protected boolean mEditable;
  protected CharSequence mText;
  protected List<FontDetailInfo> mFontDetails;
  protected ViewClickHandler mPresenter;

  public final ImageView iconView;
  public final TextView titleView;
  public final TextView subtitleView;
  public final LinearLayout containerLayout;
  public final LinearLayout footerLayout;

  /**
   * The views are positional, so a subclass must pass each view in its declared slot. Swapping two
   * TextView arguments still compiles but binds the wrong views.
   */
  protected FontDetailBaseBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView iconView, TextView textView2, TextView textView3, TextView titleView,
      TextView subtitleView, LinearLayout containerLayout, LinearLayout footerLayout, View viewLine,
      View viewLine2) {
    super(bindingComponent, root, localFieldCount);
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.containerLayout = containerLayout;
    this.footerLayout = footerLayout;
  }

  public abstract void setEditable(boolean editable);

  public abstract void setText(CharSequence text);

  public abstract void setFontDetails(List<FontDetailInfo> fontDetails);

  public abstract void setPresenter(ViewClickHandler presenter);
}
