/*
 * Abstract base for the activity_product_edit layout that exposes, as public final fields, the
 * five views a generated subclass passes in. The static inflate methods build the layout,
 * optionally attach it to a parent, and return the binding the runtime created for it, cast to
 * this type.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.product.keyboard.ProductKeyboardView;
import com.dalnezo.makefont.product.view.ProductScrollView;

public abstract class ProductEditBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivProductTitleBg;
    @NonNull
    public final RecyclerView rvProductContent;
    @NonNull
    public final ProductScrollView svProduct;
    @NonNull
    public final RelativeLayout vgProductContent;
    @NonNull
    public final ProductKeyboardView viewKeyboardOperation;
    /**
     * Parameter order is the contract with subclasses; ProductBinding passes holder slots 3, 4, 1,
     * 2 and 5 in that order.
     */
    protected ProductEditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivProductTitleBg
        , RecyclerView rvProductContent
        , ProductScrollView svProduct
        , RelativeLayout vgProductContent
        , ProductKeyboardView viewKeyboardOperation
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivProductTitleBg = ivProductTitleBg;
        this.rvProductContent = rvProductContent;
        this.svProduct = svProduct;
        this.vgProductContent = vgProductContent;
        this.viewKeyboardOperation = viewKeyboardOperation;
    }
    @NonNull
    public static ProductEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
) {
        // Delegates with the default DataBindingComponent registered through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent()
        );
    }
    /**
     * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @NonNull
    @Deprecated
    public static ProductEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
, @Nullable Object bindingComponent) {
        // The cast throws ClassCastException if the binding created for this layout is not a
        // ProductEditBinding; root and attachToRoot follow LayoutInflater rules.
        return (ProductEditBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_product_edit, root, attachToRoot, bindingComponent);
    }
}
