/*
 * Declares the binding contract for item_carry_record: four views held as public fields and a
 * click handler that a subclass installs through setClickHandler. The inflate methods build it
 * through the data binding inflater, and the shorter one uses the default binding component.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.shadow.ShadowConstraintLayout;

public abstract class CarryRecordItemBinding extends ViewDataBinding {
    public final ShadowConstraintLayout cardLayout;
    public final TextView dateText;
    public final TextView titleText;
    public final AppCompatTextView valueText;

    protected ViewClickHandler mClickHandler;

    /**
     * llTextView2 is accepted but never stored in a field.
     */
    protected CarryRecordItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView llTextView2, TextView titleText, AppCompatTextView valueText, TextView dateText, ShadowConstraintLayout cardLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.valueText = valueText;
        this.dateText = dateText;
        this.cardLayout = cardLayout;
    }
    public abstract void setClickHandler(ViewClickHandler clickHandler);

    public static CarryRecordItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CarryRecordItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast holds only if the binding created for item_carry_record is a subclass of this
        // type.
        return (CarryRecordItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_carry_record, root, attachToRoot, bindingComponent);
    }

}
