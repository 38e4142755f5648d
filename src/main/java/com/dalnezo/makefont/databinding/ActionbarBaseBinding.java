package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;

/**
 * The default actionbar (actionbar_base) as a fragment sees it: the fragment takes its clicks.
 */
public abstract class ActionbarBaseBinding extends ViewDataBinding {

    protected ActionbarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setFragment(ViewClickHandler fragment);
}
