/*
 * Adapts the recycler screen's shared list. onCreateViewHolder asks the screen for an AdapterItem2
 * of the view type. It links the item back to the screen, so the item's events and
 * ViewClickHandler calls reach it, then wraps the item's view in an ItemHolder. Binding passes the
 * datum, its position and the total count to the item.
 */
package com.dalnezo.makefont.base.baseadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.base.ISuperRecyclerView;

import java.util.List;

/**
 * The RecyclerView adapter of the recycler screens: each holder wraps an item made by the
 * screen's getRecycleAdapterItem.
 */
public class RecyclerViewAdapter<D> extends RecyclerView.Adapter<RecyclerViewAdapter.ItemHolder<D>> {
    private final ISuperRecyclerView<D> view;
    private final List<D> data;

    public static class ItemHolder<D> extends RecyclerView.ViewHolder {
        final AdapterItem2<D> item;

        ItemHolder(AdapterItem2<D> item) {
            // The item's view is made on this first call, after the item's constructor has
            // finished.
            super(item.getItemView());
            this.item = item;
        }
    }

    public RecyclerViewAdapter(ISuperRecyclerView<D> view, List<D> data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public ItemHolder<D> onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterItem2<D> item = view.getRecycleAdapterItem(view.getLayoutInflater(), parent, viewType);
        // Linked before the holder is returned, so notifyAction and the host calls work from the
        // first bind.
        item.setRecyclerView(view);
        return new ItemHolder<>(item);
    }

    @Override
    public void onBindViewHolder(ItemHolder<D> holder, int position) {
        holder.item.bind(data.get(position), position, data.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The type must be one that getRecycleAdapterItem can build.
        return view.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
