/*
 * Holds the views of one font sale list item for typed access. The constructor stores the image,
 * three text views and the shadow view on final fields. The static inflate methods build an
 * instance from the item_font_sale_list layout through the data binding runtime. A subclass
 * implements setPresenter, which gives the protected presenter field its value.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;

public abstract class ItemFontSaleListBinding extends ViewDataBinding {

    public final android.widget.ImageView imageView;
    public final android.widget.TextView textFirst;
    public final android.widget.TextView textSecond;
    public final android.widget.TextView textThird;
    public final com.dalnezo.makefont.commview.shadow.ShadowView shadowView;
    /**
     * Starts null until the subclass's setPresenter stores a handler.
     */
    protected com.dalnezo.makefont.base.ViewClickHandler presenter;
    /**
     * Parameters must arrive in the order in which the implementation passes the layout's views.
     */
    protected ItemFontSaleListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView imageView
            , android.widget.TextView textFirst
            , android.widget.TextView textSecond
            , android.widget.TextView textThird
            , com.dalnezo.makefont.commview.shadow.ShadowView shadowView
            , android.view.View viewFirst
            , android.view.View viewSecond
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.shadowView = shadowView;
    }
    public abstract void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter);

    /**
     * Uses DataBindingUtil's default binding component and delegates to the four-argument form.
     */
    public static ItemFontSaleListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemFontSaleListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object component) {
        // attachToRoot decides whether the inflated item is added to root, and the cast relies on
        // the layout's binding class extending this type.
        return (ItemFontSaleListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_font_sale_list, root, attachToRoot, component);
    }
}
