/*
 * Declares the views of the main screen's use-fonts header binding, with the click handler setter
 * left to a concrete subclass. The constructor takes thirty views in a fixed positional order and
 * keeps each in a public final field. Screen code then reaches the banner, shadow cards,
 * horizontal scrolls, lists, text views and frame slots directly. The click handler is declared
 * here but never assigned in this class.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.banner.AutoScrollViewPager;
import com.dalnezo.makefont.base.widget.banner.CirclePageIndicator;
import com.dalnezo.makefont.commview.shadow.ShadowFrameLayout;
import com.dalnezo.makefont.main.view.HorizontalScrollView;
import com.youth.banner.view.RounderCornerImageView;

public abstract class FragmentMainUseFontsHeaderBinding extends ViewDataBinding {
  // The same views under the names the screens use.
  public final ImageView productEditButton;
  /**
   * The banner pager and the indicator below are separate fields; nothing here links one to the
   * other, so pairing them is left to the code that uses this binding.
   */
  public final AutoScrollViewPager bannerPager;

  public final CirclePageIndicator bannerIndicator;

  public final ShadowFrameLayout shadowCardOne;

  public final ShadowFrameLayout shadowCardTwo;

  public final HorizontalScrollView scrollOne;

  public final HorizontalScrollView scrollTwo;

  public final HorizontalScrollView scrollThree;

  public final RounderCornerImageView roundImageOne;

  public final RounderCornerImageView roundImageTwo;

  public final ImageView imageOne;

  public final ImageView imageTwo;

  public final LinearLayout sectionLayout;

  public final FrameLayout frameHeader;

  public final RecyclerView listOne;

  public final RecyclerView listTwo;

  public final RecyclerView listThree;

  public final TextView textOne;

  public final TextView textTwo;

  public final TextView textThree;

  public final TextView textFour;

  public final TextView textFive;

  public final TextView textSix;

  public final TextView textSeven;

  public final ConstraintLayout containerLayout;

  public final FrameLayout frameSlotOne;

  public final FrameLayout frameSlotTwo;

  public final FrameLayout frameSlotThree;

  public final FrameLayout frameSlotFour;

  public final FrameLayout frameSlotFive;

  /**
   * Nothing in this class assigns it, so it stays null unless a subclass sets it.
   */
  protected ViewClickHandler mClickHandler;

  /**
   * The views arrive in layout order, not field order: hotImage comes eighth, after scrollThree,
   * though its field is declared first. A caller that shifts one argument puts every later view
   * into the wrong field.
   */
  protected FragmentMainUseFontsHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoScrollViewPager bannerPager, CirclePageIndicator bannerIndicator,
      ShadowFrameLayout shadowCardOne, ShadowFrameLayout shadowCardTwo,
      HorizontalScrollView scrollOne, HorizontalScrollView scrollTwo,
      HorizontalScrollView scrollThree, ImageView hotImage,
      RounderCornerImageView roundImageOne, RounderCornerImageView roundImageTwo,
      ImageView imageOne, ImageView imageTwo, LinearLayout sectionLayout, FrameLayout frameHeader,
      RecyclerView listOne, RecyclerView listTwo, RecyclerView listThree, TextView textOne,
      TextView textTwo, TextView textThree, TextView textFour, TextView textFive, TextView textSix,
      TextView textSeven, ConstraintLayout containerLayout, FrameLayout frameSlotOne,
      FrameLayout frameSlotTwo, FrameLayout frameSlotThree, FrameLayout frameSlotFour,
      FrameLayout frameSlotFive) {
    // Java requires the superclass constructor to run first, so the fields are assigned only after
    // ViewDataBinding is set up with the root view and field count.
    super(_bindingComponent, _root, _localFieldCount);
    // The view passed as hotImage is kept under productEditButton; there is no field named
    // hotImage.
    this.productEditButton = hotImage;
    this.bannerPager = bannerPager;
    this.bannerIndicator = bannerIndicator;
    this.shadowCardOne = shadowCardOne;
    this.shadowCardTwo = shadowCardTwo;
    this.scrollOne = scrollOne;
    this.scrollTwo = scrollTwo;
    this.scrollThree = scrollThree;
    this.roundImageOne = roundImageOne;
    this.roundImageTwo = roundImageTwo;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.sectionLayout = sectionLayout;
    this.frameHeader = frameHeader;
    this.listOne = listOne;
    this.listTwo = listTwo;
    this.listThree = listThree;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.containerLayout = containerLayout;
    this.frameSlotOne = frameSlotOne;
    this.frameSlotTwo = frameSlotTwo;
    this.frameSlotThree = frameSlotThree;
    this.frameSlotFour = frameSlotFour;
    this.frameSlotFive = frameSlotFive;
  }

  /**
   * Implemented by the concrete subclass, which decides where the handler goes.
   */
  public abstract void setClickHandler(ViewClickHandler clickHandler);

}
