/*
 * Provides the base binding that exposes a title layout's RelativeLayout as titleLayout.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class TitleLayoutBinding extends ViewDataBinding {
    public final RelativeLayout titleLayout;

    protected TitleLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 RelativeLayout titleLayout, View titleIncludeLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleLayout = titleLayout;
    }

}
