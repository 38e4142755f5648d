/*
 * RecyclerView that always places the adapter given to setAdapter inside an internal
 * HeaderFooterAdapter, so one header view and one footer view can be shown around its items. The
 * header and footer methods forward to that wrapper, and getAdapter returns the wrapper rather
 * than the caller's adapter.
 */
package com.dalnezo.makefont.base.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderFooterRecyclerView extends RecyclerView {

    private HeaderFooterAdapter adapter;

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new HeaderFooterAdapter();
    }

    public void addFooterView(View view) {
        if (view != null) {
            // Views without layout params get full width and wrapped height, and a later call
            // replaces the previous footer; addHeaderView works the same way.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new HeaderFooterRecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            adapter.setFooterView(view);
        }
    }

    public void addHeaderView(View view) {
        if (view != null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new HeaderFooterRecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            adapter.setHeaderView(view);
        }

    }

    public View getFooterView() {
        return adapter.getFooterView();
    }

    public int getFooterViewSize() {
        return adapter.getFooterViewSize();
    }

    public View getHeaderView() {
        return adapter.getHeaderView();
    }

    public int getHeaderViewSize() {
        return adapter.getHeaderViewSize();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter.setWrappedAdapter(adapter);
        // Whether an adapter has stable ids may not be changed once it has registered observers,
        // so the flag is set only while still false, before the wrapper is first attached.
        if (!this.adapter.hasStableIds()) {
            this.adapter.setHasStableIds(true);
        }
        // The wrapper holds the new adapter before super sees it, because its item count reads the
        // wrapped adapter; null detaches the wrapper entirely.
        super.setAdapter(adapter == null ? null : this.adapter);
    }

}
