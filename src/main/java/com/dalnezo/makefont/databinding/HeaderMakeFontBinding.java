/*
 * Provides the base binding for the header_make_font layout, exposing its horizontal scroll view,
 * recycler view and root ConstraintLayout. The static inflate helpers inflate that layout and
 * return its binding cast to this type.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.main.view.HorizontalScrollView;

public abstract class HeaderMakeFontBinding extends ViewDataBinding {
    public final HorizontalScrollView horizontalScrollView;
    public final RecyclerView recyclerView;
    public final ConstraintLayout rootLayout;

    protected HeaderMakeFontBinding(Object _bindingComponent, View _root, int _localFieldCount, HorizontalScrollView horizontalScrollView, RecyclerView recyclerView, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.horizontalScrollView = horizontalScrollView;
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
    }
    public static HeaderMakeFontBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument overload with DataBindingUtil's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HeaderMakeFontBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates header_make_font and returns the binding created for it. The
        // cast holds as long as that layout's binding class extends this one, and root and
        // attachToRoot keep their LayoutInflater meaning.
        return (HeaderMakeFontBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.header_make_font, root, attachToRoot, bindingComponent);
    }
}
