/*
 * Declares the data-binding base for the carry detail screen. Its constructor takes the views that
 * the layout's binding hands over and keeps eight of them as fields, from tvFirst to tvEighth,
 * along with a presenter variable for click handling. Instances come from the static inflate
 * methods, which resolve R.layout.activity_carry_detail with the default binding component.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

/**
 * Exposes only the eight numbered text views to callers. The other views passed to the constructor
 * are reachable only through the layout itself.
 */
public abstract class ActivityCarryDetailBinding extends ViewDataBinding {

    public final TextView tvFirst;

    public final TextView tvSecond;

    public final TextView tvThird;

    public final TextView tvFourth;

    public final TextView tvFifth;

    public final TextView tvSixth;

    public final TextView tvSeventh;

    public final TextView tvEighth;

    /**
     * Set through setPresenter. A subclass is what routes view clicks to this handler.
     */
    protected ViewClickHandler presenter;

    protected ActivityCarryDetailBinding(Object _bindingComponent, View _root,
            int _localFieldCount, View amount, TextView tvFirst, TextView tvSecond,
            TextView carryTitle, TextView tvThird, TextView headTitle, TextView realAmount,
            TextView tvFourth, TextView tvFifth, TextView tvSixth, TextView realAmount2,
            TextView tvSeventh, TextView shuiTitle, TextView tvEighth, TextView shui) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvFirst = tvFirst;
        this.tvSecond = tvSecond;
        this.tvThird = tvThird;
        this.tvFourth = tvFourth;
        this.tvFifth = tvFifth;
        this.tvSixth = tvSixth;
        this.tvSeventh = tvSeventh;
        this.tvEighth = tvEighth;
    }

    /**
     * Implementations store the handler and schedule a rebind.
     */
    public abstract void setPresenter(ViewClickHandler presenter);

    /**
     * Uses the default binding component. The result is typed as this abstract class.
     */
    public static ActivityCarryDetailBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCarryDetailBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        // Inflates the layout and returns its binding cast to this type.
        return inflateInternal(inflater, R.layout.activity_carry_detail, root,
                attachToRoot, component);
    }
}
