/*
 * Abstract holder for a relative-layout content view. It keeps the root RelativeLayout and a
 * divider view for subclasses and callers.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class RelativeLayoutContentBinding extends ViewDataBinding {

  public final RelativeLayout rootLayout;

  public final View dividerView;

  protected RelativeLayoutContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, View otherView, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.dividerView = dividerView;
  }

}
