/*
 * Abstract binding for the item_product_edit_typeface_list layout. It holds two ImageViews, a
 * RingProgressBar and a FrameLayout container, with a nullable ViewClickHandler that concrete
 * subclasses store through setViewModel. Instances are made by inflate, which inflates that layout
 * through ViewDataBinding.inflateInternal and casts the result to this type.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public abstract class AbstractTypefaceItemBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final ImageView rightImage;
    @NonNull
    public final RingProgressBar progressBar;
    @NonNull
    public final FrameLayout container;

    /**
     * Each argument is copied into the field of the same name. The two ImageViews can be swapped
     * without a compile error, so the order must match the subclass that calls this.
     */
    protected AbstractTypefaceItemBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
            , ImageView leftImage
            , ImageView rightImage
            , RingProgressBar progressBar
            , FrameLayout container
    ) {
        super(bindingComponent, root, localFieldCount);
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.progressBar = progressBar;
        this.container = container;
    }
    /**
     * Protected so the concrete subclass can read it when wiring clicks; this class only declares
     * it.
     */
    @Nullable
    protected ViewClickHandler viewModel;
    public abstract void setViewModel(@Nullable ViewClickHandler ViewModel);


    @NonNull
    public static AbstractTypefaceItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The default component is the one installed globally through DataBindingUtil, or null if
        // none was installed.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AbstractTypefaceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot follows LayoutInflater: when it is true and root is non-null, the inflated
        // row is added to root. The cast throws ClassCastException if the layout's binding is not
        // this type.
        return (AbstractTypefaceItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_product_edit_typeface_list, root, attachToRoot, bindingComponent);
    }
}
