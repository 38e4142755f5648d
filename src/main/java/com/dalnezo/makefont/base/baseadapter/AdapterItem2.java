package com.dalnezo.makefont.base.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.base.ISuperRecyclerView;
import com.dalnezo.makefont.base.ViewClickHandler;

/**
 * One item of a recycler screen: its view is made on first use (after the subclass's constructor
 * has run) and each datum shown in it is bound. Events go back through notifyAction.
 */
public abstract class AdapterItem2<D> extends ItemViewLayer {
    private final LayoutInflater inflater;
    private final ViewGroup parent;
    private View itemView;
    private ISuperRecyclerView<D> recyclerView;

    public AdapterItem2(LayoutInflater inflater, ViewGroup parent) {
        this.inflater = inflater;
        this.parent = parent;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindData(D data, int position, int totalCount);

    public final View getItemView() {
        if (itemView == null) itemView = createView(inflater, parent);
        return itemView;
    }

    final void bind(D data, int position, int totalCount) {
        bindData(data, position, totalCount);
    }

    public final void setRecyclerView(ISuperRecyclerView<D> recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final ISuperRecyclerView<D> getAdapter() {
        return recyclerView;
    }

    /**
     * Hands an event of this item to the screen's onReceiveAdapterItemEvent.
     */
    protected final void notifyAction(int eventTag, D data, int position) {
        if (recyclerView != null) recyclerView.onReceiveAdapterItemEvent(eventTag, data, position);
    }

    @Override
    public Context getContext() {
        return getItemView().getContext();
    }

    @Override
    ViewClickHandler host() {
        return recyclerView;
    }
}
