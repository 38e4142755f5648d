/*
 * Abstract data-binding base that forwards construction to ViewDataBinding and keeps one
 * ModelAuthorizeCategory.ItemInfo field for a concrete subclass to bind.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;

public abstract class AuthorizeItemBinding extends ViewDataBinding {

    protected ModelAuthorizeCategory.ItemInfo itemInfo;

    protected AuthorizeItemBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }
}
