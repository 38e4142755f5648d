/*
 * Abstract binding base for the fragment_main_my_fonts_written layout. It exposes the empty-state
 * container and its text view, plus a listener slot that subclasses fill through setListener.
 * Instances come from the static inflate methods, which hand the layout id to
 * ViewDataBinding.inflateInternal.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView;

public abstract class MyFontsWrittenBinding extends ViewDataBinding {
    public final FrameLayout emptyContainer;
    public final TextView emptyTextView;

    /**
     * Left for subclasses to assign; nothing in this class writes it.
     */
    protected ViewClickHandler listener;

    protected MyFontsWrittenBinding(Object bindingComponent, View root, int localFieldCount, HeaderFooterRecyclerView headerFooterRecyclerView, TextView textView, FrameLayout frameLayout) {
        super(bindingComponent, root, localFieldCount);
        this.emptyTextView = textView;
        this.emptyContainer = frameLayout;
    }

    public static MyFontsWrittenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent from DataBindingUtil.
        return inflateWithOwner(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MyFontsWrittenBinding inflateWithOwner(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        // The cast holds only if the binding created for this layout is a subclass of
        // MyFontsWrittenBinding.
        return (MyFontsWrittenBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_main_my_fonts_written, viewGroup, attachToRoot, bindingComponent);
    }

    public abstract void setListener(ViewClickHandler viewClickHandler);
}
