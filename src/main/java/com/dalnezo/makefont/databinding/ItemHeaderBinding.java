/*
 * Declares the data-binding base for a header item: a left icon, a title, a subtitle and an action
 * text, plus a presenter variable set by subclasses. It has no inflate methods, so instances come
 * from other binding code.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class ItemHeaderBinding extends ViewDataBinding {

    public final ImageView ivLeft;

    public final TextView tvTitle;

    public final TextView tvSubtitle;

    public final TextView tvAction;

    protected ViewClickHandler presenter;

    /**
     * The header image is accepted as a parameter but not kept as a field.
     */
    protected ItemHeaderBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivHeader, ImageView ivLeft, TextView tvTitle,
            TextView tvSubtitle, TextView tvAction) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivLeft = ivLeft;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvAction = tvAction;
    }

    /**
     * Implementations store the handler and request a rebind.
     */
    public abstract void setPresenter(ViewClickHandler presenter);

}
