/*
 * Abstract data-binding base for a layout of three images, a title and a subtitle inside a
 * LinearLayout. A concrete subclass hands the views to the constructor and implements the two
 * setters that fill the FontDetailInfo and ViewClickHandler fields.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.javaBean.FontDetailInfo;

public abstract class FontDetailBinding extends ViewDataBinding {
    protected ViewClickHandler clickHandler;
    protected FontDetailInfo fontDetail;
    public final android.widget.ImageView imageCenter;
    public final android.widget.ImageView imageLeft;
    public final android.widget.ImageView imageRight;
    public final android.widget.LinearLayout layoutContainer;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView titleText;

    /**
     * Each view stored below arrives already found in the inflated layout, so callers reach it
     * through these public final fields without findViewById.
     */
    protected FontDetailBinding(Object component, View root, int localFieldCount
            , android.widget.LinearLayout layoutContainer
            , android.widget.ImageView imageLeft
            , android.widget.ImageView imageCenter
            , android.widget.ImageView imageRight
            , android.widget.TextView titleText
            , android.widget.TextView subtitleText
            , android.widget.FrameLayout rootLayout) {
        super(component, root, localFieldCount);
        this.layoutContainer = layoutContainer;
        this.imageLeft = imageLeft;
        this.imageCenter = imageCenter;
        this.imageRight = imageRight;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public abstract void setFontDetail(FontDetailInfo FontDetail);

    public abstract void setClickHandler(ViewClickHandler ClickHandler);

}
