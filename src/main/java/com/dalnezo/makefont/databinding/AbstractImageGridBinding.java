/*
 * Abstract binding holding fifteen views: nine ImageViews, three plain Views and three
 * FrameLayouts. It also holds a nullable ViewClickHandler that subclasses set through
 * setViewModel. It has no static inflate method, so instances come only from a concrete subclass
 * that maps the views and calls this constructor.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class AbstractImageGridBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final ImageView avatarView;
    @NonNull
    public final ImageView coverView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final ImageView closeView;
    @NonNull
    public final ImageView checkView;
    @NonNull
    public final ImageView badgeView;
    @NonNull
    public final ImageView arrowView;
    @NonNull
    public final ImageView shadowView;
    @NonNull
    public final View dividerView;
    @NonNull
    public final View lineView;
    @NonNull
    public final View borderView;
    @NonNull
    public final FrameLayout leftContainer;
    @NonNull
    public final FrameLayout centerContainer;
    @NonNull
    public final FrameLayout rightContainer;

    /**
     * Each argument is copied straight into the field of the same name. Twelve parameters are
     * ImageView or View, so a subclass that reorders them still compiles but binds the wrong view;
     * keep the order in step with the caller.
     */
    protected AbstractImageGridBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
            , ImageView avatarView
            , ImageView coverView
            , ImageView iconView
            , ImageView logoView
            , ImageView closeView
            , ImageView checkView
            , ImageView badgeView
            , ImageView arrowView
            , ImageView shadowView
            , View dividerView
            , View lineView
            , View borderView
            , FrameLayout leftContainer
            , FrameLayout centerContainer
            , FrameLayout rightContainer
    ) {
        // The superclass must be initialised first because it records the root and the observable
        // field count before any view field is set.
        super(bindingComponent, root, localFieldCount);
        this.avatarView = avatarView;
        this.coverView = coverView;
        this.iconView = iconView;
        this.logoView = logoView;
        this.closeView = closeView;
        this.checkView = checkView;
        this.badgeView = badgeView;
        this.arrowView = arrowView;
        this.shadowView = shadowView;
        this.dividerView = dividerView;
        this.lineView = lineView;
        this.borderView = borderView;
        this.leftContainer = leftContainer;
        this.centerContainer = centerContainer;
        this.rightContainer = rightContainer;
    }
    /**
     * Protected so the concrete subclass can read the handler when it binds or handles clicks;
     * this class itself never reads or writes it.
     */
    @Nullable
    protected ViewClickHandler viewModel;
    /**
     * Left abstract, so storing the handler and scheduling any rebind are up to the subclass.
     */
    public abstract void setViewModel(@Nullable ViewClickHandler ViewModel);


}
