/*
 * Declares the data-binding base for the make-font list fragment. It exposes the action, filter
 * and edit icons, the title, the list container, an empty-state view, and a ViewStubProxy for
 * content inflated later, along with a presenter variable. Instances come from the static inflate
 * methods using R.layout.fragment_make_font.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public abstract class FragmentMakeFontBinding extends ViewDataBinding {

    public final ImageView ivAction;

    public final ImageView ivFilter;

    public final ImageView ivEdit;

    public final TextView tvTitle;

    /**
     * The container around the list area. It is exposed so callers can change what is shown there.
     */
    public final FrameLayout listContainer;

    /**
     * Declared as a plain View, so callers must cast it to use anything more specific.
     */
    public final View emptyView;

    /**
     * The proxy's binding and view stay null until the stub is inflated, so callers must check
     * before use.
     */
    public final ViewStubProxy viewStubProxy;

    protected ViewClickHandler presenter;

    /**
     * The list and refresh container are accepted as parameters but not kept as fields.
     */
    protected FragmentMakeFontBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivAction, ImageView ivFilter, ImageView ivEdit,
            ListView listView, PtrClassicFrameLayout swipeContainer, TextView tvTitle,
            FrameLayout listContainer, View emptyView, ViewStubProxy viewStubProxy) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAction = ivAction;
        this.ivFilter = ivFilter;
        this.ivEdit = ivEdit;
        this.tvTitle = tvTitle;
        this.listContainer = listContainer;
        this.emptyView = emptyView;
        this.viewStubProxy = viewStubProxy;
    }

    /**
     * Implementations store the handler and request a rebind.
     */
    public abstract void setPresenter(ViewClickHandler presenter);

    /**
     * Uses the default binding component. The result is typed as this abstract class.
     */
    public static FragmentMakeFontBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentMakeFontBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        return inflateInternal(inflater, R.layout.fragment_make_font, root, attachToRoot,
                component);
    }
}
