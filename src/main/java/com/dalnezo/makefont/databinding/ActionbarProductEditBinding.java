/*
 * Declares the data-binding base for the product-edit action bar. It exposes the left and right
 * icons and the label, and holds three variables (presenter, checked flag, title) that a concrete
 * subclass pushes into those views. Callers get an instance from the static inflate methods, then
 * set the variables.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class ActionbarProductEditBinding extends ViewDataBinding {

    public final ImageView ivLeft;

    public final ImageView ivRight;

    public final TextView tvLabel;

    /**
     * Receives clicks from all three views. It is read when a click happens, not when views are
     * bound.
     */
    protected ViewClickHandler presenter;

    protected boolean isChecked;

    protected String title;

    protected ActionbarProductEditBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivLeft, ImageView ivRight, TextView tvLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivLeft = ivLeft;
        this.ivRight = ivRight;
        this.tvLabel = tvLabel;
    }

    /**
     * Each setter in the subclass stores its value, marks its dirty bit and asks for a rebind, so
     * the view changes on the next binding pass rather than at once.
     */
    public abstract void setPresenter(ViewClickHandler presenter);

    public abstract void setChecked(boolean checked);

    public abstract void setTitle(String title);

    /**
     * Passes the app's default binding component. The result is typed as this abstract class
     * whatever subclass backs it.
     */
    public static ActionbarProductEditBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActionbarProductEditBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        return inflateInternal(inflater, R.layout.actionbar_product_edit, root,
                attachToRoot, component);
    }
}
