/*
 * Abstract binding for a not-for-sale font list item that exposes the cover, name, container,
 * shadow and divider views, plus a presenter slot that subclasses fill through setPresenter. The
 * static inflate methods inflate item_font_not_sale_list through the data binding library and cast
 * the result to this type, so callers get the typed view fields directly.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.commview.shadow.ShadowView;

public abstract class FontNotSaleItemBinding extends ViewDataBinding {
    
    public final View divider;
    public final FrameLayout flContainer;
    public final ImageView ivCover;
    protected com.dalnezo.makefont.base.ViewClickHandler mPresenter;
    public final ShadowView shadowView;
    public final TextView tvName;
    protected FontNotSaleItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivCover
        , TextView tvName
        , FrameLayout flContainer
        , ShadowView shadowView
        , View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCover = ivCover;
        this.tvName = tvName;
        this.flContainer = flContainer;
        this.shadowView = shadowView;
        this.divider = divider;
    }
    public abstract void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter);
    /**
     * Uses the app's default binding component, so callers need not supply one.
     */
    public static FontNotSaleItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
    @Deprecated
    public static FontNotSaleItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // The cast holds only if the binding made for this layout is this type or a subclass of it;
    // otherwise it throws ClassCastException.
    return (FontNotSaleItemBinding)inflateInternal(inflater
            , com.dalnezo.makefont.R.layout.item_font_not_sale_list, root, attachToRoot, bindingComponent);
    }
}
