/*
 * Base binding for one row in the list of written fonts. It keeps the row's container, its check,
 * delete and edit images, a swipe menu layout, and the type and name texts. A click handler is
 * kept for subclasses, and the row is inflated from item_my_fonts_writing_new.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.shadow.ShadowConstraintLayout;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;

public abstract class ItemMyFontsWritingNewBaseBinding extends ViewDataBinding {

  protected ViewClickHandler mListener;

  public final ShadowConstraintLayout itemLayout;

  public final ImageView checkImage;

  public final ImageView deleteImage;

  public final ImageView editImage;

  public final TextView nameText;

  public final SwipeMenuLayout swipeLayout;

  public final AppCompatTextView typeText;

  /**
   * Views are stored by parameter name, and the parameter order differs from the field order, so a
   * subclass must follow the parameter list.
   */
  protected ItemMyFontsWritingNewBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ShadowConstraintLayout itemLayout, ImageView checkImage,
      ImageView deleteImage, ImageView editImage, SwipeMenuLayout swipeLayout,
      AppCompatTextView typeText, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemLayout = itemLayout;
    this.checkImage = checkImage;
    this.deleteImage = deleteImage;
    this.editImage = editImage;
    this.swipeLayout = swipeLayout;
    this.typeText = typeText;
    this.nameText = nameText;
  }

  public abstract void setListener(ViewClickHandler listener);

  /**
   * Uses the default binding component; root and attachToRoot are passed through to the inflater.
   */
  public static ItemMyFontsWritingNewBaseBinding inflate(LayoutInflater inflater,
                              ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static ItemMyFontsWritingNewBaseBinding inflate(LayoutInflater inflater,
                              ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ItemMyFontsWritingNewBaseBinding>inflateInternal(inflater, R.layout.item_my_fonts_writing_new, root, attachToRoot, component);
  }

}
