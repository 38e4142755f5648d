/*
 * Declares a list screen binding with no variables: a LinearLayout, a TextView held as emptyText
 * and an XRecyclerView, all kept as public fields for callers to drive directly.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public abstract class RecyclerListBinding extends ViewDataBinding {
    public final TextView emptyText;
    public final LinearLayout listContainer;
    public final XRecyclerView recyclerView;

    protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout listContainer, TextView emptyText, XRecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listContainer = listContainer;
        this.emptyText = emptyText;
        this.recyclerView = recyclerView;
    }
}
