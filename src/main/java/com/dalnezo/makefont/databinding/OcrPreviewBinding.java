/*
 * Abstract binding for the activity_ocr_preview layout that exposes its views twice. Each view
 * appears once under a layout name such as ivOcrPreview or clContainer, and once under the name
 * the screens use. Every alias holds the same view object as its layout-named field. A
 * ViewClickHandler is held for subclasses to set. inflate creates an instance by inflating the
 * layout and casting its binding to this type.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView;

public abstract class OcrPreviewBinding extends ViewDataBinding {
    // The same views under the names the screens use.
    public final ImageView ivBack;
    public final ImageView ivBackTitle;
    public final ImageView ivHelp;
    public final ImageView ivHelpTitle;
    public final FrameLayout layoutDeleteTip;
    public final TextView layoutEmpty;
    public final LinearLayout layoutNormalBottom;
    public final LinearLayout layoutSelectBottom;
    public final ConstraintLayout layoutTitle;
    public final ConstraintLayout layoutTitleTransparent;
    public final TextView tvContinueAdd;
    public final TextView tvDelete;
    public final TextView tvFontName;
    public final TextView tvFontNameTitle;
    public final LinearLayout tvNext;

    /**
     * Handler set by subclasses through setHandler; may be null.
     */
    protected ViewClickHandler mHandler;

    public final ConstraintLayout clContainer;
    public final ConstraintLayout clBottom;
    public final ImageView ivOcrPreview;
    public final ImageView ivCrop;
    public final ImageView ivRotate;
    public final ImageView ivClose;
    public final TextView tvTitle;
    public final TextView tvSubtitle;
    public final TextView tvConfirm;
    public final TextView tvCancel;
    public final LinearLayout llBottomBar;
    public final FrameLayout flPreview;
    public final LinearLayout llLeft;
    public final LinearLayout llRight;
    public final LinearLayout llTop;
    protected OcrPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout clContainer, ConstraintLayout clBottom, ImageView ivOcrPreview,
            ImageView ivCrop, ImageView ivRotate, ImageView ivClose, HeaderFooterRecyclerView rc,
            TextView tvTitle, TextView tvSubtitle, TextView tvFallback, TextView tvConfirm,
            TextView tvCancel, LinearLayout llBottomBar, FrameLayout flPreview,
            LinearLayout llLeft, LinearLayout llRight, LinearLayout llTop) {
        super(_bindingComponent, _root, _localFieldCount);
        // Image aliases: ivBack is ivOcrPreview, ivBackTitle is ivRotate, ivHelp is ivCrop and
        // ivHelpTitle is ivClose.
        this.ivBack = ivOcrPreview;
        this.ivBackTitle = ivRotate;
        this.ivHelp = ivCrop;
        this.ivHelpTitle = ivClose;
        // Container aliases: layoutDeleteTip is flPreview, layoutNormalBottom is llLeft,
        // layoutSelectBottom is llRight, layoutTitle is clBottom and layoutTitleTransparent is
        // clContainer. tvNext is the LinearLayout llBottomBar, not a TextView.
        this.layoutDeleteTip = flPreview;
        // Text aliases: layoutEmpty is tvSubtitle, tvContinueAdd is tvFallback, tvDelete is
        // tvTitle, tvFontName is tvConfirm and tvFontNameTitle is tvCancel. A change of text or
        // visibility through one name shows under the other.
        this.layoutEmpty = tvSubtitle;
        this.layoutNormalBottom = llLeft;
        this.layoutSelectBottom = llRight;
        this.layoutTitle = clBottom;
        this.layoutTitleTransparent = clContainer;
        this.tvContinueAdd = tvFallback;
        this.tvDelete = tvTitle;
        this.tvFontName = tvConfirm;
        this.tvFontNameTitle = tvCancel;
        this.tvNext = llBottomBar;
        this.clContainer = clContainer;
        this.clBottom = clBottom;
        this.ivOcrPreview = ivOcrPreview;
        this.ivCrop = ivCrop;
        this.ivRotate = ivRotate;
        this.ivClose = ivClose;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvConfirm = tvConfirm;
        this.tvCancel = tvCancel;
        this.llBottomBar = llBottomBar;
        this.flPreview = flPreview;
        this.llLeft = llLeft;
        this.llRight = llRight;
        // llTop is the one stored view without a second name.
        this.llTop = llTop;
    }
    public abstract void setHandler(@Nullable com.dalnezo.makefont.base.ViewClickHandler handler);
    @NonNull
    public static OcrPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static OcrPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Throws ClassCastException if the layout's binding is not an OcrPreviewBinding.
        return (OcrPreviewBinding)ViewDataBinding.inflateInternal(inflater, com.dalnezo.makefont.R.layout.activity_ocr_preview, root, attachToRoot, component);
    }
}
