/*
 * Declares the data-binding base for one category row in a choose list. It exposes the auto
 * line-wrapping layout, the row layout and a divider, and holds the CategoryInfo whose fields a
 * subclass shows. Instances come from the static inflate methods using
 * R.layout.view_authoriza_choose_item, and setCategoryInfo must then be called for the row to show
 * its data.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;

public abstract class ViewAuthorizaChooseItemBinding extends ViewDataBinding {

    /**
     * Layout that wraps its children onto new lines. The binding only exposes it, so the caller
     * fills it.
     */
    public final AutoChangeLineLayout autoChangeLineLayout;

    public final LinearLayout categoryLayout;

    public final View divider;

    /**
     * Null until setCategoryInfo is called, so getCategoryInfo can return null.
     */
    protected ModelAuthorizeCategory.CategoryInfo categoryInfo;

    protected ViewAuthorizaChooseItemBinding(Object _bindingComponent, View _root,
            int _localFieldCount, AutoChangeLineLayout autoChangeLineLayout,
            LinearLayout categoryLayout, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoChangeLineLayout = autoChangeLineLayout;
        this.categoryLayout = categoryLayout;
        this.divider = divider;
    }

    /**
     * Implementations store the value and request a rebind. The text change appears on the next
     * binding pass.
     */
    public abstract void setCategoryInfo(ModelAuthorizeCategory.CategoryInfo info);

    public ModelAuthorizeCategory.CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    /**
     * Uses the default binding component. The result is typed as this abstract class.
     */
    public static ViewAuthorizaChooseItemBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewAuthorizaChooseItemBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        // Inflates the layout and returns its binding cast to this type.
        return inflateInternal(inflater, R.layout.view_authoriza_choose_item, root,
                attachToRoot, component);
    }
}
