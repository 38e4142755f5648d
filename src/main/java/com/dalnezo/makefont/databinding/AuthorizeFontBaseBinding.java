/*
 * Declares the shared view handles and bindable state for the authorize-font screen. A concrete
 * subclass supplies the views through the constructor. It implements each setter so that a new
 * value is stored in the matching protected field and the views are rebound. menuImage and
 * shadowLayout hold the same view object.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.commview.shadow.ShadowFrameLayout;
import com.dalnezo.makefont.javaBean.FontDetailInfo;

import java.util.List;

public abstract class AuthorizeFontBaseBinding extends ViewDataBinding {
  // The same views under the names the screens use.
  public final ShadowFrameLayout menuImage;

  /**
   * These hold the last values passed to the setters, and subclasses read them when they rebind.
   * They stay at their defaults (false or null) until a setter runs.
   */
  protected boolean mEditable;
  protected String mTitle;
  protected String mSubtitle;
  protected List<ModelAuthorizeCategory.ItemInfo> mAuthorizeItems;
  protected List<FontDetailInfo> mFontDetails;
  protected ViewClickHandler mPresenter;

  public final TextView titleView;
  public final TextView subtitleView;
  public final ShadowFrameLayout shadowLayout;
  public final LinearLayout contentLayout;
  public final LinearLayout footerLayout;

  /**
   * The views are positional, so a subclass must pass each one in its declared slot. Swapping two
   * TextView arguments still compiles but binds the wrong views.
   */
  protected AuthorizeFontBaseBinding(Object bindingComponent, View root, int localFieldCount,
      TextView authorizeTitleView, TextView fontTitleView, TextView titleView, TextView subtitleView,
      ShadowFrameLayout shadowLayout, LinearLayout contentLayout, LinearLayout footerLayout,
      View viewLine, View viewLine2) {
    super(bindingComponent, root, localFieldCount);
    this.menuImage = shadowLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.shadowLayout = shadowLayout;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
  }

  public abstract void setEditable(boolean editable);

  public abstract void setTitle(String title);

  public abstract void setSubtitle(String subtitle);

  public abstract void setAuthorizeItems(List<ModelAuthorizeCategory.ItemInfo> authorizeItems);

  public abstract void setFontDetails(List<FontDetailInfo> fontDetails);

  public abstract void setPresenter(ViewClickHandler presenter);
}
