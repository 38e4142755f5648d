/*
 * Declares the abstract binding base for a banner header layout. Three rounded banner images and a
 * title text view are exposed as public final fields that callers reach directly, and a protected
 * click handler slot is left for subclasses. A concrete subclass passes the views it finds in the
 * inflated layout to the constructor. The constructor hands the binding component, root and local
 * field count to ViewDataBinding and then stores the fields.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.banner.AutoScrollViewPager;
import com.dalnezo.makefont.base.widget.banner.CirclePageIndicator;
import com.dalnezo.makefont.commview.shadow.ShadowFrameLayout;
import com.dalnezo.makefont.main.view.HorizontalScrollView;
import com.youth.banner.view.RounderCornerImageView;

public abstract class BannerHeaderBinding extends ViewDataBinding {

    public final RounderCornerImageView bannerOne;

    public final RounderCornerImageView bannerTwo;

    public final RounderCornerImageView bannerThree;

    public final TextView titleText;
    // variables
    protected ViewClickHandler handler;

    protected BannerHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  AutoScrollViewPager pager, CirclePageIndicator indicator,
                                  ShadowFrameLayout first, ShadowFrameLayout second,
                                  HorizontalScrollView scrollView, ImageView iv,
                                  RounderCornerImageView rounderImageView1,
                                  RounderCornerImageView rounderImageView2,
                                  RounderCornerImageView rounderImageView3, RecyclerView recyclerView,
                                  TextView left, TextView right, TextView tvEnter,
                                  ConstraintLayout constraintLayout, FrameLayout historyTitle,
                                  ConstraintLayout historyContainer) {
        // The superclass must be set up first, because ViewDataBinding keeps the root and the
        // local field count that its observers rely on.
        super(_bindingComponent, _root, _localFieldCount);
        // The three banner fields take the three rounded image view arguments in order. titleText
        // takes the text view passed as right, not the one passed as left.
        this.bannerOne = rounderImageView1;
        this.bannerTwo = rounderImageView2;
        this.bannerThree = rounderImageView3;
        this.titleText = right;
    }

}
