/*
 * Abstract binding for the activity_carry layout that exposes four TextView fields and a
 * ViewClickHandler variable. Both static inflate methods create instances by inflating that layout
 * through the data binding library. A concrete subclass supplies setPresenter.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class ActivityCarryBinding extends ViewDataBinding {

    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    // variables
    protected ViewClickHandler presenter;

    protected ActivityCarryBinding(Object _bindingComponent, View _root, int _localFieldCount

            , View decorView, View statusView, View contentView, TextView textView1, TextView textView2
            , TextView textView3, TextView textView4
            , TextView textView5, TextView textView6, TextView textView7, TextView textView8

    ) {
        super(_bindingComponent, _root, _localFieldCount
        );
        // Only four of the constructor's eight TextView parameters are kept: textView1, textView3,
        // textView4 and textView6, stored in these fields in that order.
        this.textView1 = textView1;
        this.textView2 = textView3;
        this.textView3 = textView4;
        this.textView4 = textView6;
    }

    /**
     * Concrete subclasses implement this to store the handler; nothing in this class reads
     * presenter itself.
     */
    public abstract void setPresenter(ViewClickHandler presenter);

    @NonNull
    public static ActivityCarryBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload, passing the library's default binding
        // component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCarryBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityCarryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_carry, root, attachToRoot, bindingComponent);
    }
}
