/*
 * Abstract binding for the activity_ocr_times_pay layout. It exposes the layout's images, option
 * rows and two text views as public fields and holds a click handler that the subclass's
 * setHandler fills. Instances come from the static inflate methods, which pass the layout id to
 * ViewDataBinding.inflateInternal; the library then picks the concrete binding class for that
 * layout.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class OcrTimesPayBinding extends ViewDataBinding {

    public final ImageView ivBack;

    public final ImageView ivIcon;

    public final ImageView ivArrow;

    public final LinearLayout layoutOne;

    public final LinearLayout layoutTwo;

    public final LinearLayout layoutThree;
    public final TextView tvFirst;

    public final TextView tvThird;
    // variables
    protected ViewClickHandler handler;

    protected OcrTimesPayBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 ImageView ivBack, ImageView ivIcon, ImageView ivArrow,
                                 LinearLayout layoutPay,
                                 LinearLayout layoutOne, LinearLayout layoutTwo, LinearLayout layoutThree,
                                 TextView tvFirst, TextView tvSecond, TextView tvThird, TextView tvFourth) {
        // Fields are copied only after the superclass has stored the root and field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivIcon = ivIcon;
        this.ivArrow = ivArrow;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
        this.tvFirst = tvFirst;
        this.tvThird = tvThird;

    }

    /**
     * Uses the default binding component from DataBindingUtil. root and attachToRoot have their
     * usual LayoutInflater meaning, so with attachToRoot false the returned root is not yet added
     * to root.
     */
    public static OcrTimesPayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return OcrTimesPayBinding.inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OcrTimesPayBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
        // The layout id fixes which layout is inflated. The generic result of inflateInternal is
        // typed as OcrTimesPayBinding by this return.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_ocr_times_pay, root, attachToRoot, _bindingComponent);
    }

    /**
     * Abstract, so the concrete binding decides how the handler is stored and applied.
     */
    public abstract void setHandler(ViewClickHandler handler);

}
