package com.dalnezo.makefont.base.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.base.ISuperListView;
import com.dalnezo.makefont.base.ViewClickHandler;

/**
 * One row of a list screen's ListView: makes its view once and binds each datum shown in it.
 * Events go back to the list screen through sendEvent.
 */
public abstract class ListAdapterItem<D> extends ItemViewLayer {
    private ISuperListView<D> listView;
    private View itemView;

    public final void setListView(ISuperListView<D> listView) {
        this.listView = listView;
    }

    public final ISuperListView<D> getAdapter() {
        return listView;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindData(D data, int position, int totalCount);

    final View getItemView(LayoutInflater inflater, ViewGroup parent) {
        if (itemView == null) itemView = createView(inflater, parent);
        return itemView;
    }

    final void bind(D data, int position, int totalCount) {
        bindData(data, position, totalCount);
    }

    public final View getItemView() {
        return itemView;
    }

    /**
     * Hands an event of this row to the list screen's onReceiveAdapterItemEvent.
     */
    protected final void sendEvent(int eventTag, D data, int position) {
        if (listView != null) listView.onReceiveAdapterItemEvent(eventTag, data, position);
    }

    @Override
    public Context getContext() {
        if (itemView != null) return itemView.getContext();
        return listView == null ? null : listView.getContext();
    }

    @Override
    ViewClickHandler host() {
        return listView;
    }
}
