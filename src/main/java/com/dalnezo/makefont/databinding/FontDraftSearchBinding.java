/*
 * Declares the views of the font draft search screen: a search icon, a cancel button, a search
 * input, a result frame and a BridgeWebView, each held in a public final field for screens to use.
 * Subclasses supply setViewHandler and store the handler in viewHandler. The two inflate methods
 * build the activity_font_draft_search layout and return its binding, and the shorter one uses the
 * default binding component.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class FontDraftSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView searchIcon;
  @NonNull
  public final TextView cancelButton;
  @NonNull
  public final EditText searchInput;
  @NonNull
  public final FrameLayout resultContainer;
  @NonNull
  public final BridgeWebView webView;
  protected ViewClickHandler viewHandler;
  protected FontDraftSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ImageView searchIcon, LinearLayout includes, TextView cancelButton, EditText searchInput
    , FrameLayout resultContainer, BridgeWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchIcon = searchIcon;
    this.cancelButton = cancelButton;
    this.searchInput = searchInput;
    this.resultContainer = resultContainer;
    this.webView = webView;
  }
  public abstract void setViewHandler(@Nullable ViewClickHandler viewHandler);

  @NonNull
  public static FontDraftSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: with true the inflated view is added to root, and
    // with false root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FontDraftSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // The cast relies on this layout's binding class extending this one.
    return (FontDraftSearchBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_font_draft_search, root, attachToRoot, bindingComponent)
    ;
  }
}
