package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a pull-to-refresh screen with a header frame. This class declares no inflate
 * helper.
 */
public abstract class PullRefreshListBinding extends ViewDataBinding {

    public final android.widget.ImageView imageFirst;
    public final android.widget.ImageView imageSecond;
    public final android.widget.ImageView imageThird;
    public final android.widget.ImageView imageFourth;
    public final android.widget.FrameLayout headerFrame;
    public final in.srain.cube.views.ptr.PtrClassicFrameLayout refreshLayout;
    public final android.widget.TextView textFirst;
    public final android.widget.TextView textSecond;
    public final android.widget.FrameLayout frameSecond;
    public final android.widget.FrameLayout frameThird;
    public final android.widget.FrameLayout frameFourth;
    protected com.dalnezo.makefont.base.ViewClickHandler presenter;
    /**
     * Arguments are matched by position. The four ImageViews and the FrameLayouts share types, so
     * a swap still compiles, and the order must match the subclass call exactly.
     */
    protected PullRefreshListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView imageFirst
            , android.widget.ImageView imageSecond
            , android.widget.ImageView imageThird
            , android.widget.ImageView imageFourth
            , android.widget.FrameLayout headerFrame
            , com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView recyclerView
            , in.srain.cube.views.ptr.PtrClassicFrameLayout refreshLayout
            , com.dalnezo.makefont.commview.PagerSlidingTabStrip tabStrip
            , android.widget.TextView textFirst
            , android.widget.TextView textSecond
            , android.widget.FrameLayout frameSecond
            , android.widget.FrameLayout frameThird
            , android.widget.FrameLayout frameFourth
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.headerFrame = headerFrame;
        this.refreshLayout = refreshLayout;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.frameSecond = frameSecond;
        this.frameThird = frameThird;
        this.frameFourth = frameFourth;
    }
    public abstract void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter);
}
