/*
 * Abstract data-binding holder for the actionbar_font_detail layout. Its constructor keeps
 * references to a back button, a title, menu, share and favorite icons and two frame containers,
 * and concrete subclasses supply setViewModel and the binding logic. Callers get an instance
 * through inflate, which hands the layout resource to ViewDataBinding.inflateInternal, so the
 * concrete subclass comes from the data-binding library's lookup for that layout.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class AbstractActionbarFontDetailBinding extends androidx.databinding.ViewDataBinding {
    // The same views under the names the screens use.
    public final ImageView shoppingBadge;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView menuIcon;
    @NonNull
    public final ImageView shareIcon;
    @NonNull
    public final FrameLayout contentContainer;
    @NonNull
    public final ImageView favoriteIcon;
    @NonNull
    public final FrameLayout actionContainer;

    /**
     * Fields are filled in the order of the parameters. Two parameters of the same type can be
     * swapped and still compile, which would bind the wrong view, so subclasses must pass views in
     * exactly this order.
     */
    protected AbstractActionbarFontDetailBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
            , ImageView backButton
            , TextView titleText
            , ImageView menuIcon
            , ImageView shareIcon
            , FrameLayout contentContainer
            , ImageView favoriteIcon
            , FrameLayout actionContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        // shoppingBadge is taken from the favoriteIcon argument, so both fields hold the same
        // ImageView, and any change made through one shows through the other.
        this.shoppingBadge = favoriteIcon;
        this.backButton = backButton;
        this.titleText = titleText;
        this.menuIcon = menuIcon;
        this.shareIcon = shareIcon;
        this.contentContainer = contentContainer;
        this.favoriteIcon = favoriteIcon;
        this.actionContainer = actionContainer;
    }
    /**
     * Protected so the concrete subclass can read it in its bindings and click callbacks; this
     * class never reads or writes it.
     */
    @Nullable
    protected ViewClickHandler viewModel;
    public abstract void setViewModel(@Nullable ViewClickHandler ViewModel);


    @NonNull
    public static AbstractActionbarFontDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The default component is whatever was installed through DataBindingUtil, or null if none
        // was, so this form matches the four-argument inflate called with that component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AbstractActionbarFontDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast expects the binding built for actionbar_font_detail to extend this class; any
        // other binding type throws ClassCastException here.
        return (AbstractActionbarFontDetailBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.actionbar_font_detail, root, attachToRoot, bindingComponent);
    }
}
