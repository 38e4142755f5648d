/*
 * Adds to ISuperView what a list screen must supply and offer. It supplies the list's parts
 * (header and footer views or layouts, the RecyclerView, its layout manager and decoration) and
 * the item object for each view type. It offers ways to read, replace, add to, remove from and
 * refresh the shown data, and it takes events from the adapter items through
 * onReceiveAdapterItemEvent, with a tag, the item's data and its position.
 */
package com.dalnezo.makefont.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.base.baseadapter.AdapterItem2;

import java.util.List;

/**
 * A screen showing its data in a RecyclerView: the items come from getRecycleAdapterItem, and
 * their events come back to onReceiveAdapterItemEvent.
 */
public interface ISuperRecyclerView<D> extends ISuperView {

    View onCreateListHeaderView(LayoutInflater inflater);

    View onCreateListFooterView(LayoutInflater inflater);

    int headerLayoutId();

    int footerLayoutId();

    RecyclerView getRecyclerView();

    RecyclerView.LayoutManager getLayoutManager();

    RecyclerView.ItemDecoration getItemDecoration();

    AdapterItem2<D> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType);

    int getItemViewType(int position);

    List<D> getData();

    List<D> copyData();

    void setData(List<D> data);

    void setData(List<D> data, boolean showEmptyView);

    void addData(D data);

    void addData(int index, D data);

    void addData(List<D> data);

    void addData(List<D> data, int index);

    void removeData(D data);

    void removeData(List<D> data);

    void removeAllData();

    void updateAdapter();

    void updateAdapter(boolean showEmptyView);

    void onReceiveAdapterItemEvent(int eventTag, D data, int position);

    LayoutInflater getLayoutInflater();
}
