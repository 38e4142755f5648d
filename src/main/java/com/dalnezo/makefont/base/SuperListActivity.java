/*
 * Base activity whose content is a single ListView backed by one data list. initView finds the
 * list, attaches optional header and footer views built from headerLayoutId and footerLayoutId,
 * makes this activity the click, long-click and scroll listener, and binds a FragmentListAdapter
 * over mData. The add, remove and set methods change mData on the main thread. When called from
 * another thread they post the same work there instead. Each of them ends in updateAdapter, which
 * notifies the adapter and shows either the empty page or the content page.
 */
package com.dalnezo.makefont.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.FragmentListAdapter;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容为ListView的Activity基类
 */
public abstract class SuperListActivity<D> extends SuperActivity implements ISuperListView<D> {
    private       ListView                     mListView;
    private       FragmentListAdapter<D>       mListAdapter;
    /**
     * Backing list shared with the adapter: it is final and handed over once, so contents are
     * always changed in place and never swapped; getData returns this live list, while copyData
     * returns a snapshot.
     */
    private final List<D> mData = new ArrayList<D>();
    private View headerView;
    private View footerView;

    @Override
    public int contentViewLayoutId() {
        return R.layout.base_view_list;
    }

    protected final View getHeaderView() {
        return headerView;
    }

    protected final View getFooterView() {
        return footerView;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // The parent inflates contentViewLayoutId; its root may itself be the ListView, otherwise
        // the list is looked up by android.R.id.list.
        View view = super.initView(inflater);
        if (view instanceof ListView) {
            mListView = (ListView) view;
        } else {
            mListView = (ListView) view.findViewById(android.R.id.list);
        }
        // Fails at startup so that every later getListView call can assume a non-null list.
        if (mListView == null) throw new RuntimeException("ListView is not exit or its id not 'android.R.id.list' in current layout!!");
        // Header and footer are added before setAdapter, which keeps this working on platform
        // versions where ListView rejects headers added after an adapter is set.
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
        // The adapter gets this activity and the same mData instance, so edits to mData appear
        // after notifyDataSetChanged.
        mListAdapter = new FragmentListAdapter<D>(this, mData);
        mListView.setAdapter(mListAdapter);
        return view;
    }

    /**
     * <br>
     * 设置头部View
     */
    @Override
    public int headerLayoutId() {
        return 0;
    }

    /**
     * <br>
     * 添加尾部View
     */
    @Override
    public int footerLayoutId() {
        return 0;
    }

    /**
     * <br>
     * 通过layoutId创建头部View
     */
    @Override
    public View onCreateListHeaderView(LayoutInflater inflater) {
        int layoutId = headerLayoutId();
        // A layout id of 0 means no header, so nothing is added in initView; the view is inflated
        // without a parent.
        return layoutId != 0 ? inflater.inflate(layoutId, null) : null;
    }

    /**
     * <br>
     * 通过layoutId创建尾部View
     */
    @Override
    public View onCreateListFooterView(LayoutInflater inflater) {
        int layoutId = footerLayoutId();
        return layoutId != 0 ? inflater.inflate(layoutId, null) : null;
    }

    @Override
    public void onAdapterGetView(int position, int itemViewType) {
    }

    @Override
    public final ListView getListView() {
        return mListView;
    }

    @Override
    public final ListAdapterItem<D> getAdapterItem(int position) {
        // Wraps the subclass's getListAdapterItem and attaches this activity to each item before
        // returning it; a null item from the subclass would throw here.
        ListAdapterItem<D> item = getListAdapterItem(position);
        item.setListView(this);
        return item;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(D data, int type) {
        return 0;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    /*****************************************ListAdapter数据list********************************************/
    @Override
    public final List<D> getData() {
        return mData;
    }





    private boolean isUIThread() {
        return TaskExecutor.ThreadUtils.isMainThread();
    }

    /**
     * <br>
     * 清空List数据刷新适配器
     */
    @Override
    public void removeAllData() {
        // Off the main thread the clear runs later, so getData read right after this call may
        // still hold the old items.
        if (isUIThread()) {
            mData.clear();
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    mData.clear();
                    updateAdapter();
                }
            });
        }
    }

    /**
     * <br>
     * 用新数据替换原有集合并刷新适配器
     */
    @Override
    public final void setData(List<D> newData) {
        setData(newData, true);
    }

    @Override
    public void setData(final List<D> newData, final boolean smoothScrollToTop) {
        if (isUIThread()) {
            // The identity check matters when getData() itself is passed: clearing first would
            // empty that same list and addAll would then add nothing, so the contents are kept and
            // only refreshed.
            if (newData != mData) {
                mData.clear();
                if (newData != null && !newData.isEmpty()) {
                    mData.addAll(newData);
                }
            }
            // The second argument is forwarded as updateAdapter's isNewData. With false and an
            // empty list, neither the empty page nor the content page is switched; setData(List)
            // always passes true.
            updateAdapter(smoothScrollToTop);
        } else {
            post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    if (newData != mData) {
                        mData.clear();
                        if (newData != null && !newData.isEmpty()) {
                            mData.addAll(newData);
                        }
                    }
                    updateAdapter(smoothScrollToTop);
                }
            });
        }
    }

    /**
     * <br>
     * 删除Adapter中的某一项并刷新界面
     */
    @Override
    public void removeData(final D data) {
        // A null item is ignored. List.remove drops only the first element equal to data.
        if (data == null) return;
        if (isUIThread()) {
            mData.remove(data);
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    mData.remove(data);
                    updateAdapter();
                }
            });
        }
    }

    /**
     * <br>
     * 删除Adapter中的多项并刷新界面
     */
    @Override
    public void removeData(final List<D> removeList) {
        if (removeList == null || removeList.isEmpty()) return;
        if (isUIThread()) {
            // removeAll drops every element equal to any member of removeList, so all duplicates
            // go.
            mData.removeAll(removeList);
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    mData.removeAll(removeList);
                    updateAdapter();
                }
            });
        }
    }

    /**
     * <br>
     * 向adapter添加数据刷新界面
     */
    @Override
    public final void addData(final D data) {
        if (data == null) return;
        if (isUIThread()) {
            mData.add(data);
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    mData.add(data);
                    updateAdapter();
                }
            });
        }
    }

    /**
     * <br>
     * add data to the specified position of the list,and notify the adapter
     */
    @Override
    public void addData(final int index, final D data) {
        if (data == null) return;
        if (isUIThread()) {
            // The index must be in 0..size or add throws IndexOutOfBoundsException; off the main
            // thread the bound is checked when the runnable runs, against the size at that time.
            mData.add(index, data);
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    mData.add(index, data);
                    updateAdapter();
                }
            });
        }
    }

    /**
     * <br>
     * 向adapter添加数据刷新界面
     */
    @Override
    public final void addData(final List<D> newData) {
        // Appends: the insert index is the size read on the main thread.
        if (!isUIThread()) {
            post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    addData(newData);
                }
            });
            return;
        }
        // Example: with 5 items, this calls addData(newData, 5), which appends after the last
        // item.
        addData(newData, mData.size());
    }

    @Override
    public void addData(final List<D> newData, final int index) {
        // A null or empty list returns without refreshing the adapter.
        if (newData == null || newData.isEmpty()) return;
        if (isUIThread()) {
            mData.addAll(index, newData);
            updateAdapter();
        } else {
            post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    mData.addAll(index, newData);
                    updateAdapter();
                }
            });
        }
    }

    /**
     * <br>
     * set data ,refresh list view
     *
     * @param isNewData 是否为新数据，true:若数据为空显示空白页，否则显示正常页面
     */
    @Override
    public final void updateAdapter(boolean isNewData) {
        // Before initView has run there is no adapter, so the call does nothing, not even a page
        // switch.
        BaseAdapter adapter = mListAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Example: after removeData empties the list, isNewData is true and the empty page
            // shows; updateAdapter(false) on an empty list leaves the current page as it is.
            if (mData.isEmpty()) {
                if (isNewData) showEmptyView();
            } else {
                showContentView();
            }
        }
    }

    /**
     * <br>
     * refresh List, when adapteritem had data changed call this method
     */
    @Override
    public final void updateAdapter() {
        updateAdapter(true);
    }

    /**
     * <br>
     * 复制一份List数据
     */
    @Override
    public final List<D> copyData() {
        return new ArrayList<D>(mData);
    }

    /**
     * <br>
     * ListView未到达底部时返回true
     */
    @Override
    public final boolean canListScrollUp() {
        // A positive direction asks whether content remains below the visible area.
        return getListView().canScrollVertically(1);
    }

    /**
     * <br>
     * ListView未到达顶部时返回true
     */
    @Override
    public final boolean canListScrollDown() {
        // A negative direction asks whether content remains above the visible area.
        return getListView().canScrollVertically(-1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onReceiveAdapterItemEvent(int position, D data, int type) {
    }

    @Override
    public void smoothScrollToTop(boolean animation) {
        // When more than three rows are above the screen, the list first jumps to row 3, so the
        // animated scroll only covers a few rows.
        int first = getListView().getFirstVisiblePosition();
        if (first > 3) {
            getListView().setSelection(3);
        }
        // Posted so the smooth scroll to position 0 over 500 ms starts after the jump above has
        // been laid out.
        getListView().post(new Runnable() {
            @Override
            public void run() {
                getListView().smoothScrollToPositionFromTop(0, 0, 500);
            }
        });
        // Runs 100 ms after the 500 ms animation should end and pins the list exactly at the top,
        // in case the smooth scroll stopped short.
        getListView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getListView().setSelection(0);
            }
        }, 600L);
    }
}
