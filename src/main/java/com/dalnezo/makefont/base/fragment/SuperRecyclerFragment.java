/*
 * Shows mData in the first RecyclerView of the content view and keeps that list and the adapter in
 * step. initView finds the recycler and builds the optional header and footer. It then sets the
 * layout manager, the decoration and a RecyclerViewAdapter built on this fragment and mData, and
 * forwards each scroll to onScrolled. Every setData, addData and removeData variant edits mData in
 * place through onUi and then calls updateAdapter. updateAdapter refreshes the items and picks
 * between the empty view and the content view. Before initView the edits still reach mData, but
 * updateAdapter returns at once because there is no adapter yet.
 */
package com.dalnezo.makefont.base.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ActivityUtils;
import com.dalnezo.makefont.base.ISuperRecyclerView;
import com.dalnezo.makefont.base.baseadapter.RecyclerViewAdapter;
import com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView;
import com.dalnezo.makefont.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing its data in a RecyclerView (the first one in its content view), with an
 * optional header and footer. Data changes made off the main thread are posted to it.
 */
public abstract class SuperRecyclerFragment<D> extends SuperFragment implements ISuperRecyclerView<D> {
    /**
     * The one list handed to the adapter. Changes edit it in place and never replace it.
     */
    private final List<D> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter<D> mAdapter;
    /**
     * Kept even when the recycler cannot hold it: updateAdapter still counts a non-null header as
     * content.
     */
    private View headerView;
    private View footerView;

    @Override
    public int contentViewLayoutId() {
        return R.layout.base_view_recycler;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);
        // The root view itself when it is a RecyclerView, otherwise the RecyclerView that
        // findViewByClass returns from the tree; a missing one throws.
        mRecyclerView = view instanceof RecyclerView ? (RecyclerView) view : ActivityUtils.findViewByClass(RecyclerView.class, view);
        if (mRecyclerView == null) throw new RuntimeException("RecyclerView is not exist in current layout!!");
        headerView = onCreateListHeaderView(inflater);
        footerView = onCreateListFooterView(inflater);
        // Header and footer are attached only to a HeaderFooterRecyclerView; a plain RecyclerView
        // leaves them unattached.
        if (mRecyclerView instanceof HeaderFooterRecyclerView) {
            if (headerView != null) ((HeaderFooterRecyclerView) mRecyclerView).addHeaderView(headerView);
            if (footerView != null) ((HeaderFooterRecyclerView) mRecyclerView).addFooterView(footerView);
        }
        // The layout manager and decoration are set before the adapter, so the first layout
        // already uses them.
        mRecyclerView.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) mRecyclerView.addItemDecoration(decoration);
        mAdapter = new RecyclerViewAdapter<>(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        // The anonymous listener only forwards to the overridable onScrolled, so subclasses such
        // as SuperPullRecyclerFragment can react without adding listeners of their own.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                SuperRecyclerFragment.this.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }

    /**
     * Called after each scroll of the list.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    protected final View getHeaderView() {
        return headerView;
    }

    protected final View getFooterView() {
        return footerView;
    }

    public final RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int headerLayoutId() {
        return 0;
    }

    @Override
    public int footerLayoutId() {
        return 0;
    }

    @Override
    public View onCreateListHeaderView(LayoutInflater inflater) {
        // headerLayoutId 0 means no header, so null is returned.
        return headerLayoutId() != 0 ? inflater.inflate(headerLayoutId(), null) : null;
    }

    @Override
    public View onCreateListFooterView(LayoutInflater inflater) {
        return footerLayoutId() != 0 ? inflater.inflate(footerLayoutId(), null) : null;
    }

    @Override
    public final RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onReceiveAdapterItemEvent(int eventTag, D data, int position) {
    }

    @Override
    public final List<D> getData() {
        return mData;
    }

    @Override
    public final List<D> copyData() {
        // A snapshot: later changes to mData do not show up in it, and changes to the snapshot do
        // not reach mData.
        return new ArrayList<>(mData);
    }

    /**
     * On the main thread the change runs at once; otherwise it goes through post instead of
     * running here, so an off-thread caller must not expect mData to have changed when the call
     * returns.
     */
    private void onUi(Runnable runnable) {
        if (ThreadUtils.isMainThread()) runnable.run();
        else post(runnable);
    }

    @Override
    public final void setData(List<D> data) {
        setData(data, true);
    }

    @Override
    public void setData(List<D> data, boolean showEmptyView) {
        onUi(() -> {
            // Passing getData() itself skips the copy, because clearing mData first would also
            // empty the source. A null list leaves mData empty.
            if (data != mData) {
                mData.clear();
                if (data != null) mData.addAll(data);
            }
            updateAdapter(showEmptyView);
        });
    }

    @Override
    public void addData(D data) {
        // Null items are ignored, and nothing is posted for them.
        if (data != null) onUi(() -> {
            mData.add(data);
            updateAdapter();
        });
    }

    @Override
    public void addData(int index, D data) {
        if (data != null) onUi(() -> {
            // The index is checked only when the runnable runs; one outside 0..size throws
            // IndexOutOfBoundsException from the list.
            mData.add(index, data);
            updateAdapter();
        });
    }

    @Override
    public final void addData(List<D> data) {
        // mData.size() is read inside the runnable, so the page lands at the end of the list as it
        // is when the change runs.
        onUi(() -> addData(data, mData.size()));
    }

    @Override
    public void addData(List<D> data, int index) {
        // Null or empty lists change nothing and cause no refresh.
        if (data != null && !data.isEmpty()) onUi(() -> {
            mData.addAll(index, data);
            updateAdapter();
        });
    }

    @Override
    public void removeData(D data) {
        if (data != null) onUi(() -> {
            // Removes only the first element equal to data.
            mData.remove(data);
            updateAdapter();
        });
    }

    @Override
    public void removeData(List<D> data) {
        if (data != null && !data.isEmpty()) onUi(() -> {
            // Removes every element equal to any element of data.
            mData.removeAll(data);
            updateAdapter();
        });
    }

    @Override
    public void removeAllData() {
        onUi(() -> {
            mData.clear();
            updateAdapter();
        });
    }

    @Override
    public final void updateAdapter() {
        updateAdapter(true);
    }

    /**
     * Redraws the items; with no data, no header and showEmptyView the empty view is shown.
     */
    @Override
    public final void updateAdapter(boolean showEmptyView) {
        // With no adapter (before initView) there is nothing to refresh, and the view state is
        // left alone.
        if (mAdapter == null) return;
        mAdapter.notifyDataSetChanged();
        // A header counts as content. With no data and no header, showEmptyView false leaves the
        // current state as it is; one item, or a header alone, shows the content view.
        if (mData.isEmpty() && headerView == null) {
            if (showEmptyView) showEmptyView();
        } else {
            showContentView();
        }
    }

    @Override
    public void smoothScrollToTop(boolean refresh) {
        // Does nothing until initView has found the recycler.
        if (mRecyclerView != null) mRecyclerView.smoothScrollToPosition(0);
    }
}
