/*
 * Base binding for a font info row. It holds the row's views together with the values a subclass
 * binds: a PayChannel, a show-tools flag, a font name and a click handler. Each of their setters
 * is left abstract. setEditable is a second way in that only calls setShowTools.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.pay.PayChannel;

public abstract class FontInfoBaseBinding extends ViewDataBinding {

  /**
   * These protected values are written by the subclass setters and read in the subclass's binding
   * pass.
   */
  protected PayChannel mFontInfo;

  protected boolean mShowTools;

  protected String mFontName;

  protected ViewClickHandler mListener;

  public final LinearLayout actionsLayout;

  public final ImageView arrowImage;

  public final FrameLayout leftLayout;

  public final FrameLayout rightLayout;

  public final ImageView menuImage;

  public final ImageView previewImage;

  public final TextView countText;

  public final TextView nameText;

  public final TextView priceText;

  /**
   * Stores nine of the views by parameter name. The parameter order differs from the field order,
   * so subclasses must follow the parameter list exactly.
   */
  protected FontInfoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView previewImage, ImageView menuImage, ImageView arrowImage, TextView nameText,
      TextView countTitleText, TextView priceText, TextView countText, TextView priceTitleText,
      LinearLayout actionsLayout, FrameLayout leftLayout, FrameLayout rightLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.previewImage = previewImage;
    this.menuImage = menuImage;
    this.arrowImage = arrowImage;
    this.nameText = nameText;
    this.priceText = priceText;
    this.countText = countText;
    this.actionsLayout = actionsLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
  }

  public abstract void setFontInfo(PayChannel fontInfo);

  public abstract void setShowTools(boolean showTools);

    /** setShowTools under the name the payment screen uses. */
    public void setEditable(boolean editable) {
        setShowTools(editable);
    }

  public abstract void setFontName(String fontName);

  public abstract void setListener(ViewClickHandler listener);

}
