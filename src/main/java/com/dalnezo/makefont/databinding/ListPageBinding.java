/*
 * Declares a list page binding that keeps its title text view in a public field, holds a click
 * handler in viewHandler, and leaves setViewHandler to subclasses.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class ListPageBinding extends ViewDataBinding {
  @NonNull
  public final TextView listTitle;
  protected ViewClickHandler viewHandler;
  protected ListPageBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ListView listView, TextView listTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listTitle = listTitle;
  }
  public abstract void setViewHandler(@Nullable ViewClickHandler viewHandler);

}
