package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;

/**
 * Abstract binding for a row with two icons and title and subtitle texts. The m-prefixed fields
 * hold the last values given to the setters, and the concrete class reads them when it rebinds.
 */
public abstract class FontInfoBinding extends ViewDataBinding {
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final TextView titleView;
    public final TextView subtitleView;

    protected ViewClickHandler mClickHandler;
    protected int mStatus;
    protected int mTextColor;
    protected CharSequence mTitle;
    protected CharSequence mSubtitle;

    protected FontInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              ImageView leftIcon, ImageView rightIcon, TextView titleView, TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public abstract void setClickHandler(ViewClickHandler clickHandler);

    public abstract void setStatus(int status);

    public abstract void setTitle(CharSequence title);

    public abstract void setTextColor(int textColor);

    public abstract void setSubtitle(CharSequence subtitle);

}
