/*
 * Backs a list screen with one shared list of items: initView finds the ListView in the inflated
 * layout, adds optional header and footer views, and binds an adapter to the fragment's own item
 * list. Every add, remove and set call changes that list on the main thread, posting itself there
 * when called from another thread, and then calls updateAdapter. updateAdapter refreshes the
 * adapter and switches between the empty view and the content view. Subclasses supply rows through
 * getListAdapterItem and may override the click, scroll and adapter hooks, which do nothing here.
 */
package com.dalnezo.makefont.base.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ISuperListView;
import com.dalnezo.makefont.base.baseadapter.FragmentListAdapter;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperListFragment<D> extends SuperFragment implements ISuperListView<D> {
    /**
     * The single backing list for all data operations; it is final, so the adapter built in
     * initView keeps seeing the same instance.
     */
    private final List<D> mData = new ArrayList<>();

    private ListView mListView;
    private View headerView;
    private View footerView;

    @Override public View getScrollableView() {
        return getListView();
    }

    private FragmentListAdapter<D> mListAdapter;

    /**
     * The content view must either be the ListView itself or contain a view with id
     * android.R.id.list, otherwise initView throws. Header and footer views are added before
     * setAdapter, which older Android releases require.
     */
    @Override protected View initView(LayoutInflater inflater, ViewGroup container) {
        View contentView = super.initView(inflater, container);

        if (contentView instanceof ListView) {
            mListView = (ListView) contentView;
        } else {
            mListView = (ListView) contentView.findViewById(android.R.id.list);
        }
        if (mListView == null) {
            throw new RuntimeException("ListView is not exit or its id not 'android.R.id.list' in current layout!!");
        }

        headerView = onCreateListHeaderView(inflater);
        if (headerView != null) {
            mListView.addHeaderView(headerView);
        }

        footerView = onCreateListFooterView(inflater);
        if (footerView != null) {
            mListView.addFooterView(footerView);
        }

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnScrollListener(this);

        // The adapter receives mData itself, so later changes to it only reach the screen once
        // notifyDataSetChanged runs in updateAdapter.
        mListAdapter = new FragmentListAdapter<>(this, mData);
        mListView.setAdapter(mListAdapter);
        return contentView;
    }

    @Override public int contentViewLayoutId() {
        return R.layout.base_view_list;
    }

    @Override public int headerLayoutId() {
        return 0;
    }

    /**
     * Inflates with a null parent, so the layout's root is not attached to or measured against the
     * ListView. A layout id of 0 means no header.
     */
    @Override public View onCreateListHeaderView(LayoutInflater inflater) {
        if (headerLayoutId() != 0) {
            return inflater.inflate(headerLayoutId(), null);
        }
        return null;
    }

    @Override public int footerLayoutId() {
        return 0;
    }

    @Override public View onCreateListFooterView(LayoutInflater inflater) {
        if (footerLayoutId() != 0) {
            return inflater.inflate(footerLayoutId(), null);
        }
        return null;
    }

    @Override public int getViewTypeCount() {
        return 1;
    }

    @Override public int getItemViewType(D data, int position) {
        return 0;
    }

    @Override public abstract ListAdapterItem<D> getListAdapterItem(int position);

    /**
     * Each row item is given this fragment through setListView before it is returned, so
     * getListAdapterItem must not return null.
     */
    @Override public final ListAdapterItem<D> getAdapterItem(int position) {
        ListAdapterItem<D> item = getListAdapterItem(position);
        item.setListView(this);
        return item;
    }

    @Override public void onAdapterGetView(int position, int cacheViewCount) {

    }

    @Override public void onReceiveAdapterItemEvent(int event, D data, int position) {

    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override public final ListView getListView() {
        return mListView;
    }

    /**
     * Returns the live list; changing it directly shows nothing until updateAdapter is called.
     */
    @Override public final List<D> getData() {
        return mData;
    }

    /**
     * Direction -1 asks whether the list can still move toward its first row, and 1 toward its
     * last.
     */
    @Override public final boolean canListScrollDown() {
        return getListView().canScrollVertically(-1);
    }

    @Override public final boolean canListScrollUp() {
        return getListView().canScrollVertically(1);
    }

    /**
     * Long jumps are shortened first. For example, with row 40 at the top, the list jumps to row
     * 3, smooth-scrolls from 3 to 0 over 500 ms, and at 600 ms is set to row 0 so it ends exactly
     * at the top. refreshData is not used here.
     */
    @Override public void smoothScrollToTop(boolean refreshData) {
        if (getListView().getFirstVisiblePosition() > 3) {
            getListView().setSelection(3);
        }
        getListView().post(this::scrollToTopSmoothly);
        getListView().postDelayed(this::jumpToFirstItem, 600);
    }

    /**
     * Returns a snapshot that later changes to mData do not affect.
     */
    @Override public final List<D> copyData() {
        return new ArrayList<>(mData);
    }

    @Override public final void setData(List<D> data) {
        setData(data, true);
    }

    @Override public void setData(final List<D> data, final boolean showEmpty) {
        if (isUIThread()) {
            // Passing getData() itself would empty the list through clear() before addAll could
            // copy it, so the identity check skips copying and only refreshes. A null or empty
            // list leaves the data empty.
            if (data != mData) {
                mData.clear();
                if (data != null && !data.isEmpty()) mData.addAll(data);
            }
            updateAdapter(showEmpty);
        } else {
            // Off the main thread, the replacement runs later inside a posted task, so the list
            // keeps its old contents until then.
            post(new SafeRunnable() {
                @Override public void safeRun() {
                    if (data != mData) {
                        mData.clear();
                        if (data != null && !data.isEmpty()) mData.addAll(data);
                    }
                    updateAdapter(showEmpty);
                }
            });
        }
    }

    @Override public final void updateAdapter() {
        updateAdapter(true);
    }

    /**
     * Does nothing before initView has created the adapter. For empty data with checkEmpty false,
     * neither view is switched, so the current one stays visible.
     */
    @Override public final void updateAdapter(boolean checkEmpty) {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
            if (mData.isEmpty()) {
                if (checkEmpty) showEmptyView();
            } else {
                showContentView();
            }
        }
    }

    @Override public final void addData(final D data) {
        // A null item is ignored rather than stored.
        if (data == null) return;
        if (isUIThread()) {
            mData.add(data);
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override public void safeRun() {
                    mData.add(data);
                    updateAdapter();
                }
            });
        }

    }

    @Override public final void addData(final List<D> data) {
        // The append index is read on the main thread, so earlier posted changes are seen.
        if (!isUIThread()) {
            post(new SafeRunnable() {
                @Override public void safeRun() {
                    addData(data);
                }
            });
            return;
        }
        // Appends at the current size; the two-argument overload ignores null or empty lists.
        addData(data, mData.size());
    }

    @Override public final void removeData(final D data) {
        if (data == null) return;
        if (isUIThread()) {
            // List.remove(Object) drops only the first element equal to data; any other equal
            // copies stay.
            mData.remove(data);
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override public void safeRun() {
                    mData.remove(data);
                    updateAdapter();
                }
            });
        }
    }

    @Override public final void removeData(final List<D> data) {
        if (data == null || data.isEmpty()) return;
        if (isUIThread()) {
            // removeAll drops every element equal to any element of data, duplicates included.
            mData.removeAll(data);
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override public void safeRun() {
                    mData.removeAll(data);
                    updateAdapter();
                }
            });
        }
    }

    @Override public final void removeAllData() {
        if (isUIThread()) {
            mData.clear();
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override public void safeRun() {
                    mData.clear();
                    updateAdapter();
                }
            });
        }
    }


    @Override public void addData(final int pos, final D data) {
        if (data == null) return;
        if (isUIThread()) {
            // pos must lie in 0..size, or ArrayList throws. When the call is posted, the bounds
            // are checked against the size at run time, which may differ from the size when the
            // call was made.
            mData.add(pos, data);
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override public void safeRun() {
                    mData.add(pos, data);
                    updateAdapter();
                }
            });
        }

    }

    @Override public void addData(final List<D> data, final int pos) {
        if (data == null || data.isEmpty()) return;
        if (isUIThread()) {
            mData.addAll(pos, data);
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override public void safeRun() {
                    mData.addAll(pos, data);
                    updateAdapter();
                }
            });
        }
    }

    /**
     * Chooses, for every mutator, between changing the list at once and posting the change to the
     * main thread.
     */
    private boolean isUIThread() {
        return ThreadUtils.isMainThread();
    }

    protected final View getHeaderView() {
        return headerView;
    }

    protected final View getFooterView() {
        return footerView;
    }

    /**
     * 滚动到顶部
     */
    private void scrollToTopSmoothly() {
        getListView().smoothScrollToPositionFromTop(0, 0, 500);
    }

    /**
     * 快速跳转到第一项
     */
    private void jumpToFirstItem() {
        getListView().setSelection(0);
    }
}
