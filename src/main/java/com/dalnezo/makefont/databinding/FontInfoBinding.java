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
public abstract class FontInfoBinding extends ActionbarBaseBinding {
    // The same views under the names the screens use.
    public final ImageView ivLeft;
    public final ImageView ivRight;
    public final TextView tvRight;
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
        this.ivLeft = leftIcon;
        this.ivRight = rightIcon;
        this.tvRight = titleView;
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

    /** setClickHandler under the names the screens use. */
    public void setPresenter(ViewClickHandler presenter) {
        setClickHandler(presenter);
    }

    public void setListener(ViewClickHandler listener) {
        setClickHandler(listener);
    }

    public void setViewModel(ViewClickHandler viewModel) {
        setClickHandler(viewModel);
    }

    public void setActionHandler(ViewClickHandler handler) {
        setClickHandler(handler);
    }

    /** The text on the right is the title view (the action text; the subtitle is the bar's centre title). */
    public void setRightText(CharSequence text) {
        setTitle(text);
    }

    /** The right icon's drawable; 0 hides the icon. */
    public void setRightIcon(int drawableRes) {
        setStatus(drawableRes);
    }

    public void setRightTextColor(int color) {
        setTextColor(color);
    }

    /** The activity whose actionbar this is takes its clicks. */
    public void setActivity(ViewClickHandler activity) {
        setClickHandler(activity);
    }

    @Override
    public void setFragment(ViewClickHandler fragment) {
        setClickHandler(fragment);
    }

}
