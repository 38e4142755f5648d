/*
 * Declares the typed view holder for the production detail screen. The constructor takes the views
 * found in the inflated layout and stores them on final public fields, many of them under two
 * names, so screen code can use either name for the same view object. The static inflate methods
 * inflate the activity_production_detail layout through the data binding runtime and cast the
 * result to this type. A concrete subclass supplies setPresenter, which is how the protected
 * presenter field gets a value.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;

/**
 * Abstract because setPresenter is left to the implementation. Every view field is final and
 * assigned once in the constructor, so it can't be pointed at another view after creation.
 */
public abstract class ActivityProductionDetailBinding extends ViewDataBinding {
    // The same views under the names the screens use.
    public final android.widget.ImageView backButton;
    public final com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView bigImageView;
    public final android.widget.FrameLayout contentLayout;
    public final android.widget.LinearLayout deletedView;
    public final android.widget.LinearLayout fontLayout;
    public final com.dalnezo.makefont.commview.CircleImageView ivAvatar;
    public final android.widget.ImageView ivFontShow;
    public final android.widget.ImageView ivReport;
    public final android.widget.ImageView ivZan;
    public final android.widget.LinearLayout manageButton;
    public final android.widget.LinearLayout moreButton;
    public final android.widget.LinearLayout recommendLayout;
    public final androidx.recyclerview.widget.RecyclerView rvRecommend;
    public final android.widget.ImageView shareButton;
    public final android.widget.TextView tvBrowseCount;
    public final android.widget.TextView tvFollow;
    public final android.widget.TextView tvFontName;
    public final android.widget.TextView tvPublishDate;
    public final android.widget.TextView tvUserName;
    public final android.widget.TextView tvZanCount;
    public final android.widget.TextView useButton;
    public final android.widget.TextView zanButton;

    /**
     * These are positional names for the same objects. Most of them refer to the same view as one
     * of the fields above. scrollView, frameSecond, textSeventh and ivNothing have only this one
     * name.
     */
    public final com.dalnezo.makefont.main.view.HorizontalScrollView scrollView;
    public final android.widget.ImageView imageFirst;
    public final android.widget.ImageView imageSecond;
    public final android.widget.ImageView imageThird;
    /**
     * This holds the SubsamplingScaleImageView passed as largeImage_1, the same object as
     * bigImageView. It is not the plain ImageView parameter that is also called largeImage.
     */
    public final com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView largeImage;
    public final com.dalnezo.makefont.commview.CircleImageView avatarImage;
    public final android.widget.ImageView imageFourth;
    public final android.widget.ImageView imageFifth;
    public final android.widget.FrameLayout frameFirst;
    public final android.widget.LinearLayout layoutFirst;
    public final android.widget.FrameLayout frameSecond;
    public final android.widget.LinearLayout layoutSecond;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final android.widget.TextView textFirst;
    public final android.widget.TextView textSecond;
    public final android.widget.TextView textThird;
    public final android.widget.TextView textFourth;
    public final android.widget.TextView textFifth;
    public final android.widget.TextView textSixth;
    public final android.widget.TextView textSeventh;
    public final android.widget.TextView textEighth;
    public final android.widget.TextView textNinth;
    public final android.widget.LinearLayout layoutFourth;
    public final android.widget.LinearLayout layoutFifth;
    /**
     * Receives the plain ImageView parameter named largeImage, which is a different view from the
     * zoomable largeImage field.
     */
    public final android.widget.ImageView ivNothing;
    /**
     * Starts null and holds whatever handler the subclass's setPresenter receives.
     */
    protected com.dalnezo.makefont.base.ViewClickHandler presenter;
    /**
     * Parameter order must match the order in which the implementation passes views. The two image
     * parameters named largeImage differ only by the _1 suffix: largeImage is an ImageView and
     * largeImage_1 is the zoomable view.
     */
    protected ActivityProductionDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.dalnezo.makefont.main.view.HorizontalScrollView scrollView
            , android.widget.ImageView imageFirst
            , android.widget.ImageView imageSecond
            , android.widget.ImageView imageThird
            , android.widget.ImageView largeImage
            , com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView largeImage_1
            , com.dalnezo.makefont.commview.CircleImageView avatarImage
            , android.widget.ImageView imageFourth
            , android.widget.ImageView imageFifth
            , android.widget.FrameLayout frameFirst
            , android.widget.LinearLayout layoutFirst
            , android.widget.FrameLayout frameSecond
            , android.widget.LinearLayout layoutSecond
            , android.widget.LinearLayout layoutThird
            , androidx.recyclerview.widget.RecyclerView recyclerView
            , android.widget.Space space
            , android.widget.TextView textFirst
            , android.widget.TextView textSecond
            , android.widget.TextView textThird
            , android.widget.TextView textFourth
            , android.widget.TextView textFifth
            , android.widget.TextView textSixth
            , android.widget.TextView textSeventh
            , android.widget.TextView textEighth
            , android.widget.TextView textNinth
            , android.widget.LinearLayout layoutFourth
            , android.widget.LinearLayout layoutFifth
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each pair of assignments aliases one view. For example, backButton and imageFirst both
        // get the imageFirst parameter, so a listener set through backButton is the same listener
        // seen through imageFirst.
        this.backButton = imageFirst;
        this.bigImageView = largeImage_1;
        this.contentLayout = frameFirst;
        this.deletedView = layoutSecond;
        // fontLayout is the only field that receives layoutThird; no field is named layoutThird.
        this.fontLayout = layoutThird;
        this.ivAvatar = avatarImage;
        this.ivFontShow = imageThird;
        this.ivReport = imageFifth;
        this.ivZan = imageSecond;
        this.manageButton = layoutFirst;
        this.moreButton = layoutFourth;
        this.recommendLayout = layoutFifth;
        this.rvRecommend = recyclerView;
        this.shareButton = imageFourth;
        this.tvBrowseCount = textFirst;
        this.tvFollow = textNinth;
        this.tvFontName = textFourth;
        this.tvPublishDate = textEighth;
        this.tvUserName = textSixth;
        this.tvZanCount = textSecond;
        this.useButton = textThird;
        this.zanButton = textFifth;
        this.scrollView = scrollView;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.largeImage = largeImage_1;
        this.avatarImage = avatarImage;
        this.imageFourth = imageFourth;
        this.imageFifth = imageFifth;
        this.frameFirst = frameFirst;
        this.layoutFirst = layoutFirst;
        this.frameSecond = frameSecond;
        this.layoutSecond = layoutSecond;
        this.recyclerView = recyclerView;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
        this.textSeventh = textSeventh;
        this.textEighth = textEighth;
        this.textNinth = textNinth;
        this.layoutFourth = layoutFourth;
        this.layoutFifth = layoutFifth;
        // ivNothing takes the ImageView parameter largeImage, while bigImageView and
        // this.largeImage both took largeImage_1 above.
        this.ivNothing = largeImage;
    }
    /**
     * Left abstract: callers pass a ViewClickHandler, and the concrete class decides how it is
     * stored and bound.
     */
    public abstract void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter);

    /**
     * Convenience form that uses DataBindingUtil's default binding component and delegates to the
     * four-argument overload.
     */
    public static ActivityProductionDetailBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityProductionDetailBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates R.layout.activity_production_detail into root, attaching it
        // only if attachToRoot is true, and returns the binding it builds. The cast relies on that
        // layout's binding class extending this type.
        return (ActivityProductionDetailBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_production_detail, root, attachToRoot, component);
    }
}
