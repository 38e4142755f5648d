/*
 * Holds three image views of the typeface operation bar and one protected click listener, which a
 * subclass sets through the abstract setClickListener. The static inflate methods build an
 * instance from the view_product_edit_typeface_operation layout through the data binding runtime.
 * The three-argument form uses the default binding component.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;

public abstract class ViewProductEditTypefaceOperationBinding extends ViewDataBinding {

    public final android.widget.ImageView imageFirst;
    public final android.widget.ImageView imageSecond;
    public final android.widget.ImageView imageThird;
    /**
     * Starts null until the concrete class's setClickListener stores a listener.
     */
    protected android.view.View.OnClickListener clickListener;
    protected ViewProductEditTypefaceOperationBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView imageFirst
            , android.widget.ImageView imageSecond
            , android.widget.ImageView imageThird
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
    }
    public abstract void setClickListener(android.view.View.OnClickListener ClickListener);

    public static ViewProductEditTypefaceOperationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default binding component and delegates to the four-argument
        // form.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewProductEditTypefaceOperationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object component) {
        // attachToRoot decides whether the inflated view is added to root, and the cast relies on
        // the layout's binding class extending this type.
        return (ViewProductEditTypefaceOperationBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.view_product_edit_typeface_operation, root, attachToRoot, component);
    }
}
