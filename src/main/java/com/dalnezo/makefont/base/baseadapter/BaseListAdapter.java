/*
 * Holds its own item list and binds each position by handing the item and index to the holder's
 * bindData; subclasses create the holders. addData and clearData don't notify, so callers must
 * notify the adapter afterwards.
 */
package com.dalnezo.makefont.base.baseadapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, each shown by its BaseViewHolder.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<T> dataList = new ArrayList<>();

    public List<T> getDataList() {
        return dataList;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public void addData(List<T> data) {
        if (data != null) dataList.addAll(data);
    }

    public void clearData() {
        dataList.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder is a raw BaseViewHolder, hence the unchecked call.
        holder.bindData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
