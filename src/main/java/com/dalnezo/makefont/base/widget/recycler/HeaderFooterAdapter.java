/*
 * Wraps another RecyclerView adapter and shows at most one header row before its items and one
 * footer row after them. Positions are shifted by the header count when calling into the wrapped
 * adapter. The observer registered on the wrapped adapter shifts that adapter's change
 * notifications the same way. Header and footer use reserved view types, span the full width in
 * grid and staggered layouts, and are never bound, because their views are supplied ready-made.
 * setWrappedAdapter must run before any count or position query, since those read the wrapped
 * adapter directly.
 */
package com.dalnezo.makefont.base.widget.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalnezo.makefont.LogUtil;

class HeaderFooterAdapter extends RecyclerView.Adapter {

    /**
     * Reserved view types; the wrapped adapter must not return either value from getItemViewType,
     * or its rows would be created and sized as header or footer.
     */
    private static final int FOOTER_VIEW_TYPE = 520141300;
    private static final int HEADER_VIEW_TYPE = 520131400;


    private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private RecyclerView.Adapter wrappedAdapter;
    private View headerView;
    private View footerView;

    // Forwards changes of the wrapped adapter, shifted by the header row
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewSize(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewSize(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderViewSize(),
                    toPosition + getHeaderViewSize());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewSize(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewSize(), itemCount, payload);
        }

    };

    /**
     * Setting a header or footer calls this, which notifies the wrapped adapter; the observer then
     * relays onChanged to this adapter's notifyDataSetChanged. With no wrapped adapter nothing is
     * notified, and the new view is counted once an adapter is set.
     */
    private void update() {
        if (wrappedAdapter != null) {
            wrappedAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Moves the observer from the old adapter to the new one, so only the current adapter's
     * changes are forwarded; null simply detaches.
     */
    void setWrappedAdapter(RecyclerView.Adapter adapter) {
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(dataObserver);

        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);

        }
        this.wrappedAdapter = adapter;
    }

    View getFooterView() {
        return footerView;
    }

    int getFooterViewSize() {
        return footerView != null ? 1 : 0;
    }

    View getHeaderView() {
        return headerView;
    }

    int getHeaderViewSize() {
        return headerView != null ? 1 : 0;
    }

    /**
     * Example: with a header, a footer and 3 wrapped items, the count is 5.
     */
    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + getHeaderViewSize() + getFooterViewSize();
    }

    /**
     * Continuing that example, position 0 is the header, positions 1 to 3 map to wrapped positions
     * 0 to 2, and position 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        int heads = getHeaderViewSize();
        if (position < heads) {
            return HEADER_VIEW_TYPE;
        }

        final int itemCount = wrappedAdapter.getItemCount();
        int newPos = position - heads;
        if (newPos < itemCount) {
            return wrappedAdapter.getItemViewType(newPos);
        }
        return FOOTER_VIEW_TYPE;
    }

    /**
     * Ids are the adapter positions themselves, so an item's id changes whenever rows before it
     * are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    void setFooterView(View footerView) {
        this.footerView = footerView;
        update();
    }

    void setHeaderView(View headerView) {
        this.headerView = headerView;
        update();

    }

    /**
     * Only GridLayoutManager is handled here, and it must already be set on the RecyclerView when
     * the adapter attaches. Its span lookup is replaced so header and footer span every column and
     * every other row takes one.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) mgr;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (viewType == FOOTER_VIEW_TYPE || viewType == HEADER_VIEW_TYPE) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int heads = getHeaderViewSize();
        int newPos = position - heads;
        // Header and footer positions are skipped because their views are used as given; other
        // holders are bound by the wrapped adapter at the shifted position.
        if (position < heads || newPos >= wrappedAdapter.getItemCount()) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, newPos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case FOOTER_VIEW_TYPE: {
                ViewParent parentView = footerView.getParent();
                if (LogUtil.isDebuggable()) {
                    LogUtil.logError("HeaderFooterRecyclerAdapter", "onCreateViewHolder....FOOTER_VIEW_TYPE, parent:" + parentView);
                }
                // A view can have only one parent, so the header or footer is removed from any
                // previous parent before a new holder wraps it.
                if (parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).removeView(footerView);
                }

                return new HeaderFooterViewHolder(footerView);
            }
            case HEADER_VIEW_TYPE: {
                ViewParent parentView = headerView.getParent();
                if (LogUtil.isDebuggable()) {
                    LogUtil.logError("HeaderFooterRecyclerAdapter", "onCreateViewHolder....HEADER_VIEW_TYPE, parent:" + parentView);
                }
                if (parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).removeView(headerView);
                }
                return new HeaderFooterViewHolder(headerView);
            }
            default:
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

    }

    /**
     * Staggered grids get their full-span flag here, once the attached item carries layout params
     * of that type.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderFooterViewHolder) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                p.setFullSpan(true);
            }
        }
    }
}
