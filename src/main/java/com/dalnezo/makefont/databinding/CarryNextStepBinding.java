/*
 * Abstract binding for the fragment_carry_next_step layout. It exposes six input EditTexts, a step
 * title, a step hint and one input label, plus a click handler that subclasses store. Each
 * EditText is reachable under two field names, a numbered one and a form-specific one, and both
 * hold the same object, so a change through either name reaches one view. Instances come from
 * inflate, which inflates the layout and casts the binding to this type.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CarryNextStepBinding extends ViewDataBinding {
    // The same views under the names the screens use.
    public final EditText etName;
    public final EditText etIdNumber;
    public final EditText etBankNum;
    public final EditText etBankName;
    public final EditText etPhone;
    public final EditText etCode;
    public final TextView tvStepHint;

    /**
     * Click handler written by subclasses through setHandler; may be null.
     */
    protected com.dalnezo.makefont.base.ViewClickHandler mHandler;

    public final EditText etField1;
    public final EditText etField2;
    public final EditText etField3;
    public final EditText etField4;
    public final EditText etField5;
    public final EditText etField6;
    public final TextView h1Input;
    public final TextView tvStepTitle;
    protected CarryNextStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText etField1, EditText etField2, EditText etField3, EditText etField4,
            EditText etField5, EditText etField6, View h1Indicator, View h2Indicator,
            View h3Indicator, View h4Indicator, View h5Indicator, View h6Indicator,
            TextView h1Input, TextView h2Input, TextView h3Input, TextView h4Input,
            TextView h5Input, TextView h6Input, TextView tvStepTitle, TextView tvStepHint,
            TextView tvStepHintTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        // The aliases do not follow the numbering. etName is etField4, etIdNumber is etField3,
        // etBankNum is etField2 and etBankName is etField1, while etPhone and etCode match
        // etField5 and etField6. Reordering the constructor parameters changes what every alias
        // points at.
        this.etName = etField4;
        this.etIdNumber = etField3;
        this.etBankNum = etField2;
        this.etBankName = etField1;
        this.etPhone = etField5;
        this.etCode = etField6;
        this.tvStepHint = tvStepHint;
        this.etField1 = etField1;
        this.etField2 = etField2;
        this.etField3 = etField3;
        this.etField4 = etField4;
        this.etField5 = etField5;
        this.etField6 = etField6;
        this.h1Input = h1Input;
        this.tvStepTitle = tvStepTitle;
    }
    public abstract void setHandler(@Nullable com.dalnezo.makefont.base.ViewClickHandler handler);
    @NonNull
    public static CarryNextStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CarryNextStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Throws ClassCastException if the layout's binding is not a CarryNextStepBinding.
        return (CarryNextStepBinding)ViewDataBinding.inflateInternal(inflater, com.dalnezo.makefont.R.layout.fragment_carry_next_step, root, attachToRoot, component);
    }
}
