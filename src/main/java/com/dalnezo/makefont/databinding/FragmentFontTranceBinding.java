/*
 * Holds the views of a pull-to-refresh screen with a title bar. Several views are stored under two
 * field names. The constructor copies the position-matched arguments into final fields, and a
 * subclass implements setPresenter.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a pull-to-refresh screen with a header frame. This class declares no inflate
 * helper.
 */
public abstract class FragmentFontTranceBinding extends ViewDataBinding {
    // The same views under the names the screens use.
    public final android.widget.ImageView avatarImage;
    /**
     * cartIcon is the same ImageView as imageSecond, just as avatarImage above is imageFirst. A
     * change made through either name affects one view.
     */
    public final android.widget.ImageView cartIcon;
    /**
     * cartCountDot, searchBar and unreadMsgDot are the same views as frameSecond, frameThird and
     * frameFourth.
     */
    public final android.widget.FrameLayout cartCountDot;
    public final android.widget.FrameLayout searchBar;
    public final android.widget.FrameLayout unreadMsgDot;

    public final android.widget.ImageView imageFirst;
    public final android.widget.ImageView imageSecond;
    public final android.widget.ImageView searchIcon;
    public final android.widget.ImageView titleLogo;
    public final android.widget.FrameLayout titleBar;
    public final in.srain.cube.views.ptr.PtrClassicFrameLayout ptrFrameLayout;
    public final android.widget.TextView textFirst;
    public final android.widget.TextView titleText;
    public final android.widget.FrameLayout frameSecond;
    public final android.widget.FrameLayout frameThird;
    public final android.widget.FrameLayout frameFourth;
    /**
     * Stays null until the subclass stores a handler in setPresenter.
     */
    protected com.dalnezo.makefont.base.ViewClickHandler presenter;
    /**
     * Arguments are matched by position. The four ImageViews and the FrameLayouts share types, so
     * a swap still compiles, and the order must match the subclass call exactly.
     */
    protected FragmentFontTranceBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView imageFirst
            , android.widget.ImageView imageSecond
            , android.widget.ImageView searchIcon
            , android.widget.ImageView titleLogo
            , android.widget.FrameLayout titleBar
            , com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView recyclerView
            , in.srain.cube.views.ptr.PtrClassicFrameLayout ptrFrameLayout
            , com.dalnezo.makefont.commview.PagerSlidingTabStrip tabStrip
            , android.widget.TextView textFirst
            , android.widget.TextView titleText
            , android.widget.FrameLayout frameSecond
            , android.widget.FrameLayout frameThird
            , android.widget.FrameLayout frameFourth
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // The aliases come straight from the positional arguments. If imageFirst and imageSecond
        // were passed in swapped order, avatarImage would point at the cart view and cartIcon at
        // the avatar.
        this.avatarImage = imageFirst;
        this.cartIcon = imageSecond;
        // The three FrameLayout aliases depend on the order of the last three arguments. For
        // example, passing frameThird where frameSecond belongs would make cartCountDot the search
        // bar.
        this.cartCountDot = frameSecond;
        this.searchBar = frameThird;
        this.unreadMsgDot = frameFourth;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.searchIcon = searchIcon;
        this.titleLogo = titleLogo;
        this.titleBar = titleBar;
        this.ptrFrameLayout = ptrFrameLayout;
        this.textFirst = textFirst;
        this.titleText = titleText;
        this.frameSecond = frameSecond;
        this.frameThird = frameThird;
        this.frameFourth = frameFourth;
    }
    /**
     * Abstract: each subclass decides how the handler is stored and reaches its views.
     */
    public abstract void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter);
}
