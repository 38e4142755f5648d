/*
 * Adapts the list screen's data to a ListView. It reads the list passed in directly, so counts
 * follow the screen's changes once it notifies. The screen decides the number of view types and
 * each row's type. For each new row view, the screen supplies a ListAdapterItem. That item makes
 * the view once and is stored as the view's tag, so a recycled view is rebound through the same
 * item.
 */
package com.dalnezo.makefont.base.baseadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalnezo.makefont.base.ISuperListView;

import java.util.List;

/**
 * The ListView adapter of the list screens: rows come from the screen's getAdapterItem, one item
 * per row view, kept as the view's tag.
 */
public class FragmentListAdapter<D> extends BaseAdapter {
    private final ISuperListView<D> listView;
    private final List<D> data;

    public FragmentListAdapter(ISuperListView<D> listView, List<D> data) {
        this.listView = listView;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public D getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return listView.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return listView.getItemViewType(data.get(position), position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ListAdapterItem<D> item;
        // A new row view: the screen makes the item for this row's type, and the item is tagged
        // onto the view.
        if (convertView == null) {
            item = listView.getAdapterItem(getItemViewType(position));
            convertView = item.getItemView(listView.getLayoutInflater(), parent);
            convertView.setTag(item);
        } else {
            // A recycled view carries its item in its tag. The ListView hands back only views of
            // the same type, so the item fits the row.
            item = (ListAdapterItem<D>) convertView.getTag();
        }
        item.bind(data.get(position), position, data.size());
        // Called after binding, with the position and type just shown.
        listView.onAdapterGetView(position, getItemViewType(position));
        return convertView;
    }
}
