/*
 * Declares a binding with a title TextView and a LinearLayout kept as public fields, and a click
 * handler that subclasses store through setClickHandler.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class TitleListBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final TextView titleView;

    protected ViewClickHandler mClickHandler;

    protected TitleListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, LinearLayout contentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.contentLayout = contentLayout;
    }
    public abstract void setClickHandler(ViewClickHandler clickHandler);

}
