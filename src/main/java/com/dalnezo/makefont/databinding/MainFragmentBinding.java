/*
 * Declares the main fragment binding. Of the views passed to the constructor, it keeps the left
 * icon, right icon, divider, title text, content frame and root frame in public final fields.
 * viewHandler, headerOffset and fixedHeader are protected fields for subclasses, and this class
 * declares no setters or inflate methods.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.headerview.HeaderScrollView;
import com.dalnezo.makefont.commview.PagerSlidingTabStrip;
import com.dalnezo.makefont.commview.viewpager.QsViewPager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public abstract class MainFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftIcon;
  @NonNull
  public final ImageView rightIcon;
  @NonNull
  public final View divider;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final FrameLayout contentContainer;
  @NonNull
  public final FrameLayout rootLayout;
  protected ViewClickHandler viewHandler;
  protected float headerOffset;
  protected boolean fixedHeader;
  protected MainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ImageView leftIcon, ImageView leftBigIcon, ImageView leftSmallIcon, ImageView rightIcon
    , QsViewPager viewpager, View divider, FrameLayout headerContainer, HeaderScrollView headerParent
    , PtrClassicFrameLayout headerRefreshLayout, PagerSlidingTabStrip pagerTitle
    , PagerSlidingTabStrip pagerStrip, TextView titleText, FrameLayout vPtrHeader
    , LinearLayout vgShadowTop, FrameLayout contentContainer, FrameLayout rootLayout) {
    // Each kept field is assigned straight from its parameter, so a subclass must pass the views
    // in this parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.divider = divider;
    this.titleText = titleText;
    this.contentContainer = contentContainer;
    this.rootLayout = rootLayout;
  }
}
