/*
 * Abstract data binding for one input row of the view_authorize_input_item layout. The row is an
 * EditText plus a title TextView, and it binds two variables: a category's CustomField definition
 * and an AuthorizeOrderCreateReq.CustomData entry. Subclasses implement both setters. Callers
 * create instances through inflate, which inflates the layout and casts the binding to this type.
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

import com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;

public abstract class AuthorizeInputItemBinding extends ViewDataBinding {

    /**
     * Field definition for this row; it is written only through setCustomField and may be null.
     */
    protected ModelAuthorizeCategory.CustomField mCustomField;

    /**
     * Order-request data entry for this row; it is written only through setCustomData and may be
     * null.
     */
    protected AuthorizeOrderCreateReq.CustomData mCustomData;

    public final EditText etInput;
    public final TextView tvTitle;
    protected AuthorizeInputItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText etInput, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etInput = etInput;
        this.tvTitle = tvTitle;
    }
    public abstract void setCustomField(@Nullable ModelAuthorizeCategory.CustomField customField);
    public abstract void setCustomData(@Nullable AuthorizeOrderCreateReq.CustomData customData);
    @NonNull
    public static AuthorizeInputItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AuthorizeInputItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast fails with ClassCastException if the layout's binding is not an
        // AuthorizeInputItemBinding.
        return (AuthorizeInputItemBinding)ViewDataBinding.inflateInternal(inflater, com.dalnezo.makefont.R.layout.view_authorize_input_item, root, attachToRoot, component);
    }
}
