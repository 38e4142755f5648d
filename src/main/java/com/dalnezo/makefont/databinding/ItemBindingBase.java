/*
 * Thin abstract base that passes the binding component, the root view and the observed field count
 * straight to ViewDataBinding; SingleLayoutBinding builds on it.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base for layouts without variables.
 */
public abstract class ItemBindingBase extends ViewDataBinding {
    protected ItemBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
   
}
