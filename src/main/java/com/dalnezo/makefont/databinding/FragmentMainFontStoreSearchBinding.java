/*
 * Binding for the store search fragment. It keeps the search field, the search button and a click
 * handler for subclasses, and offers two inflate methods that build it from the
 * fragment_main_font_store_search layout.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class FragmentMainFontStoreSearchBinding extends ViewDataBinding {

  protected ViewClickHandler mListener;

  public final EditText searchEdit;

  public final TextView searchButton;

  protected FragmentMainFontStoreSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText searchEdit, TextView searchButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchEdit = searchEdit;
    this.searchButton = searchButton;
  }

  /**
   * The subclass stores the handler in mListener and uses it for clicks.
   */
  public abstract void setListener(ViewClickHandler listener);

  /**
   * Forwards to the four-argument form with the default binding component. root and attachToRoot
   * behave as they do for LayoutInflater.
   */
  public static FragmentMainFontStoreSearchBinding inflate(LayoutInflater inflater,
                              ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static FragmentMainFontStoreSearchBinding inflate(LayoutInflater inflater,
                              ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the layout and returns the binding bound to it, cast to this type.
    return ViewDataBinding.<FragmentMainFontStoreSearchBinding>inflateInternal(inflater, R.layout.fragment_main_font_store_search, root, attachToRoot, component);
  }

}
