/*
 * Abstract data-binding base that keeps the layout's root RelativeLayout as a public final field,
 * passed in by a concrete subclass.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class RelativeLayoutBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;

    protected RelativeLayoutBinding(Object component, View root, int localFieldCount
            , RelativeLayout rootLayout
            , View titleText) {
        super(component, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
}
