/*
 * Abstract binding for the item_my_fonts_written_new layout. It keeps a ShadowFrameLayout, four
 * ImageViews and a SwipeMenuLayout, and holds a click handler set through setViewModel. Instances
 * come from inflate: the three-argument form supplies the default binding component, and the
 * four-argument form inflates the layout and casts the result to this type.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.shadow.ShadowFrameLayout;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;

public abstract class ItemMyFontsWrittenBinding extends ViewDataBinding {

    protected ViewClickHandler mViewModel;
    public final ShadowFrameLayout shadowFrame;
    public final ImageView imageView1;
    public final ImageView imageView2;
    public final ImageView imageView3;
    public final ImageView imageView4;
    public final SwipeMenuLayout swipeMenu;

    /**
     * Images are stored in argument order: imageViewEdit, imageViewShare, imageViewPublish and
     * imageViewDel become imageView1 to imageView4.
     */
    protected ItemMyFontsWrittenBinding(Object bindingComponent, View view, int localFieldCount, ShadowFrameLayout shadowFrame, ImageView imageViewEdit, ImageView imageViewShare, ImageView imageViewPublish, ImageView imageViewDel, SwipeMenuLayout swipeMenuLayout, TextView textViewDel) {
        super(bindingComponent, view, localFieldCount);
        this.shadowFrame = shadowFrame;
        this.imageView1 = imageViewEdit;
        this.imageView2 = imageViewShare;
        this.imageView3 = imageViewPublish;
        this.imageView4 = imageViewDel;
        this.swipeMenu = swipeMenuLayout;
    }

    public abstract void setViewModel(@Nullable ViewClickHandler viewModel);

    @NonNull
    public static ItemMyFontsWrittenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null when none has been set, which the four-argument form
        // accepts.
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ItemMyFontsWrittenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Throws ClassCastException if the inflated layout's binding is not this type or a
        // subclass of it.
        return (ItemMyFontsWrittenBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_my_fonts_written_new, root, attachToRoot, bindingComponent);
    }
}
