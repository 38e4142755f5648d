/*
 * Holds typed references to the views of the public font-detail header layout and inflates that
 * layout through the data binding library. A subclass hands each view to the constructor, which
 * stores it; some public fields point to the same view object under a second name. A
 * ViewClickHandler lives in mListener for subclasses, which also supply setListener.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.CircleImageView;
import com.dalnezo.makefont.main.view.HorizontalScrollView;

public abstract class FontDetailPublicHeaderBinding extends ViewDataBinding {
  // The same views under the names the screens use.
  public final TextView hotFontTitle;
  public final TextView useFontText;
  public final ImageView shareIcon;

  /**
   * Set by the subclass's setListener and read by that subclass when it wires up clicks.
   */
  protected ViewClickHandler mListener;

  public final ImageView coverImage;

  public final CircleImageView avatarImage;

  public final ImageView badgeImage;

  public final HorizontalScrollView tagScroll;

  public final androidx.constraintlayout.widget.ConstraintLayout headerLayout;

  public final RecyclerView previewList;

  public final TextView fontNameText;

  public final TextView authorText;

  public final TextView downloadCountText;

  public final TextView likeCountText;

  public final TextView priceText;

  public final TextView updateTimeText;

  public final TextView descriptionText;

  public final TextView categoryText;

  public final TextView styleText;

  public final LinearLayout actionLayout;

  /**
   * Fields are assigned from named parameters, not by position. So hotFontTitle and useFontText
   * are the tagOneTextText and tagTwoTextText views, and shareIcon is the very same ImageView as
   * badgeImage. Subclasses must pass the views in this exact parameter order.
   */
  protected FontDetailPublicHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView coverImage, CircleImageView avatarImage, View lineView,
      ImageView badgeImage, HorizontalScrollView tagScroll, RecyclerView previewList,
      TextView fontNameText, TextView authorText, TextView downloadCountText,
      TextView likeCountText, TextView priceText, TextView tagOneText, TextView updateTimeText,
      TextView tagTwoText, TextView tagOneTextText, TextView tagTwoTextText,
      TextView descriptionText, TextView categoryText, TextView styleText,
      androidx.constraintlayout.widget.ConstraintLayout headerLayout, LinearLayout actionLayout,
      LinearLayout tagLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hotFontTitle = tagOneTextText;
    this.useFontText = tagTwoTextText;
    this.shareIcon = badgeImage;
    this.coverImage = coverImage;
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.tagScroll = tagScroll;
    this.previewList = previewList;
    this.fontNameText = fontNameText;
    this.authorText = authorText;
    this.downloadCountText = downloadCountText;
    this.likeCountText = likeCountText;
    this.priceText = priceText;
    this.updateTimeText = updateTimeText;
    this.descriptionText = descriptionText;
    this.categoryText = categoryText;
    this.styleText = styleText;
    this.headerLayout = headerLayout;
    this.actionLayout = actionLayout;
  }

  public abstract void setListener(ViewClickHandler listener);

  /**
   * Uses the default binding component set on DataBindingUtil, if any.
   */
  public static FontDetailPublicHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static FontDetailPublicHeaderBinding inflate(LayoutInflater inflater,
                              Object component) {
    // Inflates with no parent and attachToRoot false, so the root view is not attached anywhere
    // and the caller must add it to a container itself.
    return ViewDataBinding.<FontDetailPublicHeaderBinding>inflateInternal(inflater, R.layout.activity_fontdetailpublic_header, null, false, component);
  }

}
