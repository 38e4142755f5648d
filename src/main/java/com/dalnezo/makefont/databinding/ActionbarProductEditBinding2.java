/*
 * Abstract data binding for the actionbar_product_edit_new layout. It exposes an icon and two text
 * views as fields, and holds a ViewClickHandler that only a subclass can assign, since setHandler
 * is abstract. Callers get an instance through inflate, which inflates the layout and casts the
 * resulting binding to this type.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class ActionbarProductEditBinding2 extends ViewDataBinding {

    /**
     * Backing field for the click handler; it stays null until a subclass's setHandler writes it.
     */
    protected ViewClickHandler mHandler;

    public final ImageView ivIcon;
    public final TextView tvTitle;
    public final TextView tvSubtitle;
    protected ActionbarProductEditBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivIcon, TextView tvTitle, TextView tvSubtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
    }
    public abstract void setHandler(@Nullable com.dalnezo.makefont.base.ViewClickHandler handler);
    @NonNull
    public static ActionbarProductEditBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the process-wide default binding component, so callers do not need to
        // supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActionbarProductEditBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast throws ClassCastException if the binding produced for this layout is not an
        // ActionbarProductEditBinding2.
        return (ActionbarProductEditBinding2)ViewDataBinding.inflateInternal(inflater, com.dalnezo.makefont.R.layout.actionbar_product_edit_new, root, attachToRoot, component);
    }
}
