/*
 * Abstract binding for the fragment_font_style_main layout. It holds the style images, two labels
 * and a ColorShowView handed in by a generated subclass. It also declares setters for isBusy,
 * presenter and fontName, which that subclass implements. Callers create it through the static
 * inflate methods, optionally attaching the root to a parent.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.product.keyboard.ColorShowView;

public abstract class FontStyleMainBinding extends ViewDataBinding {

    @NonNull
    public final ColorShowView colorShow;
    @NonNull
    public final ImageView ivStyle1;
    @NonNull
    public final ImageView ivStyle2;
    @NonNull
    public final ImageView ivStyle3;
    @NonNull
    public final ImageView ivStyle4;
    @NonNull
    public final ImageView ivStyle5;
    @NonNull
    public final ImageView ivStyle6;
    @NonNull
    public final ImageView ivStyle7;
    @NonNull
    public final ImageView ivStyle8;
    @NonNull
    public final ImageView ivStyle9;
    @NonNull
    public final TextView tvStyleLabel1;
    @NonNull
    public final TextView tvStyleLabel2;
    /**
     * Written by the subclass implementations of the abstract setters below.
     */
    protected boolean isBusy;
    protected com.dalnezo.makefont.base.ViewClickHandler presenter;
    protected String fontName;
    /**
     * Argument order must match the subclass call exactly, since most neighbouring parameters
     * share a type and a swap would bind the wrong view without a compile error.
     */
    protected FontStyleMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivStyle1
        , ImageView ivStyle2
        , ImageView ivStyle3
        , ImageView ivStyle4
        , ImageView ivStyle5
        , ImageView ivStyle6
        , ImageView ivStyle7
        , ImageView ivStyle8
        , ImageView ivStyle9
        , TextView tvStyleText1
        , TextView tvStyleText2
        , TextView tvStyleLabel1
        , TextView tvStyleText3
        , TextView tvStyleLabel2
        , TextView tvStyleText4
        , FrameLayout flStyle1
        , FrameLayout flStyle2
            , ColorShowView colorShow
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorShow = colorShow;
        this.ivStyle1 = ivStyle1;
        this.ivStyle2 = ivStyle2;
        this.ivStyle3 = ivStyle3;
        this.ivStyle4 = ivStyle4;
        this.ivStyle5 = ivStyle5;
        this.ivStyle6 = ivStyle6;
        this.ivStyle7 = ivStyle7;
        this.ivStyle8 = ivStyle8;
        this.ivStyle9 = ivStyle9;
        this.tvStyleLabel1 = tvStyleLabel1;
        this.tvStyleLabel2 = tvStyleLabel2;
    }
    public abstract void setIsBusy(boolean isBusy);
    public abstract void setPresenter(@Nullable com.dalnezo.makefont.base.ViewClickHandler presenter);
    public abstract void setFontName(@Nullable String fontName);
    @NonNull
    public static FontStyleMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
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
    public static FontStyleMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
, @Nullable Object bindingComponent) {
        // With attachToRoot true the new view is added to root; with false, root only supplies
        // layout parameters; a null root with false returns a detached view.
        return (FontStyleMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_font_style_main, root, attachToRoot, bindingComponent);
    }
}
