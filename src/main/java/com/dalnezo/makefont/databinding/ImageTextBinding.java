/*
 * Provides the base binding for a layout with an image view and title, content, secondary and
 * action text views, plus one click-handler variable that subclasses store and bind.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class ImageTextBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView contentView;
    public final TextView secondaryView;
    public final TextView actionView;

    protected ViewClickHandler mClickHandler;

    protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               ImageView imageView, TextView titleView, TextView contentView, TextView secondaryView, TextView actionView, View line) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.titleView = titleView;
        this.contentView = contentView;
        this.secondaryView = secondaryView;
        this.actionView = actionView;
    }

    /**
     * Subclasses store the handler in mClickHandler and bind it. setViewModel only forwards here,
     * so both names set the same variable.
     */
    public abstract void setClickHandler(ViewClickHandler clickHandler);

    /** setClickHandler under the name the share dialog uses. */
    public void setViewModel(ViewClickHandler viewModel) {
        setClickHandler(viewModel);
    }

}
