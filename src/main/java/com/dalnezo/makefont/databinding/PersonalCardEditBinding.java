/*
 * Declares the base binding for a personal-card editing layout: it holds an editable text field,
 * four images and two text views, and lets subclasses receive a PersonalCardInfo and a
 * ViewClickHandler. The constructor only passes the component, root and field count to
 * ViewDataBinding and stores each view. A concrete subclass must implement both setters and
 * decides how they fill mPersonalCardInfo and mClickHandler.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.LimitEditText;
import com.dalnezo.makefont.javaBean.PersonalCardInfo;

public abstract class PersonalCardEditBinding extends ViewDataBinding {
  public final LimitEditText limitEditText;

  public final ImageView imageOne;

  public final ImageView imageTwo;

  public final ImageView imageThree;

  public final ImageView imageFour;

  public final TextView textOne;

  public final TextView textTwo;

  /**
   * Left unset by this class; only subclasses assign it through setClickHandler.
   */
  protected ViewClickHandler mClickHandler;

  protected PersonalCardInfo mPersonalCardInfo;

  protected PersonalCardEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LimitEditText limitEditText, ImageView imageOne, ImageView imageTwo,
      ImageView imageThree, ImageView imageFour, TextView textOne, TextView textTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.limitEditText = limitEditText;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.textOne = textOne;
    this.textTwo = textTwo;
  }

  public abstract void setPersonalCardInfo(PersonalCardInfo personalCardInfo);

  public abstract void setClickHandler(ViewClickHandler clickHandler);

}
