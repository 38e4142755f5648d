/*
 * Abstract binding that exposes eight views of a layout rooted in a ConstraintLayout: an
 * XRecyclerView list, two RelativeLayout title bars, three FrameLayout containers and a red-point
 * ImageView. It declares no variables and no inflate helper. BoutiqueBinding below is the concrete
 * subclass that maps these views and passes them in.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public abstract class AbstractBoutiqueBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final ImageView redPointImage;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final RelativeLayout titleBlackLayout;
    @NonNull
    public final RelativeLayout titleWhiteLayout;
    @NonNull
    public final XRecyclerView boutiqueList;
    @NonNull
    public final FrameLayout backBlackContainer;
    @NonNull
    public final FrameLayout backWhiteContainer;
    @NonNull
    public final FrameLayout shoppingContainer;

    /**
     * Views arrive in the same order as the fields. A subclass that reorders two arguments of the
     * same type, such as the RelativeLayouts or FrameLayouts, would compile but wire the wrong
     * views.
     */
    protected AbstractBoutiqueBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
            , ImageView redPointImage
            , ConstraintLayout rootLayout
            , RelativeLayout titleBlackLayout
            , RelativeLayout titleWhiteLayout
            , XRecyclerView boutiqueList
            , FrameLayout backBlackContainer
            , FrameLayout backWhiteContainer
            , FrameLayout shoppingContainer
            , View viewMainMineDivide
    ) {
        // localFieldCount sets how many observable fields ViewDataBinding may track for this
        // binding; BoutiqueBinding passes 0.
        super(bindingComponent, root, localFieldCount);
        this.redPointImage = redPointImage;
        this.rootLayout = rootLayout;
        this.titleBlackLayout = titleBlackLayout;
        this.titleWhiteLayout = titleWhiteLayout;
        this.boutiqueList = boutiqueList;
        this.backBlackContainer = backBlackContainer;
        this.backWhiteContainer = backWhiteContainer;
        this.shoppingContainer = shoppingContainer;
    }
}
