/*
 * Applies one production-list response to FragmentProduct on the UI thread. A failure stops the
 * list indicators, then shows the error panel or a toast. A success updates the count and tab
 * title, then appends a load-more page or replaces the list with a first page. A page shorter than
 * 20 items is taken as the last one, and its final id becomes the cursor for the next request.
 */
package com.dalnezo.makefont.personal;

import android.text.TextUtils;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ProductionBean;
import com.dalnezo.makefont.commbean.ProductionBeanList;
import com.dalnezo.makefont.commview.ToastUtils;

import java.util.ArrayList;

class ProductLoadTask implements Runnable {
    final ProductLoadCallback callback;
    final boolean success;
    final ProductionBeanList list;

    ProductLoadTask(ProductLoadCallback productLoadCallback, boolean success, ProductionBeanList productionList) {
        this.callback = productLoadCallback;
        this.success = success;
        this.list = productionList;
    }

    @Override
    public void run() {
        // Responses arriving after the fragment has left its activity are dropped. The list
        // indicators are stopped while the fragment is added.
        if (callback.fragment.isAdded()) {
            callback.fragment.productionLV.stopLoadMore();
            callback.fragment.productionLV.stopRefresh();
            // A failed first load with nothing shown gets the retry panel, otherwise a toast.
            if (!success || list == null) {
                if (!callback.refresh && callback.fragment.dataList.size() == 0) {
                    callback.fragment.showLoadingErrorViews();
                } else {
                    ToastUtils.showResIdWithDuration(callback.fragment.getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                }
            }
        }
        // From here on the response succeeded and the fragment is still attached.
        if (success && list != null && callback.fragment.isAdded()) {
            if (!TextUtils.isEmpty(list.procount)) {
                // procount must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException; the host must be ActivityHomePage for the tab title.
                callback.fragment.productCount = Integer.valueOf(list.procount);
                ActivityHomePage page = (ActivityHomePage) callback.fragment.getActivity();
                page.setTabName(0, callback.fragment.getString(R.string.home_page_production, "" + list.procount));
            }
            ArrayList<ProductionBean> arrayList = list.prolist;
            if (arrayList == null) {
                // A success without a list is handled like a failure: error panel only for a first
                // load with nothing shown, otherwise a toast.
                if (callback.refresh) {
                    ToastUtils.showResIdWithDuration(callback.fragment.getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                } else if (callback.fragment.dataList != null && callback.fragment.dataList.size() == 0) {
                    callback.fragment.showLoadingErrorViews();
                } else {
                    ToastUtils.showResIdWithDuration(callback.fragment.getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                }
                return;
            }
            // refresh is true for load-more responses, so this branch appends.
            if (callback.refresh) {
                // A short page ends paging, e.g. 7 items turns load-more off and shows the footer,
                // then appends; 0 items shows a toast and returns, leaving the cursor as it was.
                if (arrayList.size() < 20) {
                    callback.fragment.productionLV.setPullLoadEnable(false);
                    callback.fragment.productionLV.showFooter();
                    callback.fragment.productionLV.setHomepage(true);
                    callback.fragment.productionLV.resetFooterState();
                    if (list.prolist.size() == 0) {
                        ToastUtils.showWithDuration(callback.fragment.getActivity(), "没有更多数据", ToastUtils.defaultShortDuration);
                        return;
                    }
                }
                // Cursor for the next load-more request.
                callback.fragment.last_product_id = list.prolist.get(list.prolist.size() - 1).production_id;
                callback.fragment.dataList.addAll(list.prolist);
                callback.fragment.adapter.notifyDataSetChanged();
            } else {
                // An empty first page shows the no-data panel and leaves the old list and adapter
                // as they were.
                if (arrayList.size() == 0) {
                    callback.fragment.showNoDataPageViews();
                    return;
                }
                callback.fragment.showRightPageViews();
                // A first page replaces whatever was loaded before, so a pull-down refresh
                // restarts the list.
                callback.fragment.dataList.clear();
                if (list.prolist.size() < 20) {
                    callback.fragment.productionLV.setPullLoadEnable(false);
                    callback.fragment.productionLV.showFooter();
                    callback.fragment.productionLV.setHomepage(true);
                    callback.fragment.productionLV.resetFooterState();
                } else {
                    // A full page turns load-more back on, since an earlier short page may have
                    // turned it off.
                    callback.fragment.productionLV.setPullLoadEnable(true);
                    callback.fragment.productionLV.setAutoLoadMore(true);
                }
                callback.fragment.last_product_id = list.prolist.get(list.prolist.size() - 1).production_id;
                callback.fragment.dataList.addAll(list.prolist);
                // Each first page gets a new adapter over the shared dataList, so later edits by
                // the fragment show after notifyDataSetChanged.
                callback.fragment.adapter = new ProductListAdapter(callback.fragment.getActivity(), callback.fragment.dataList);
                callback.fragment.adapter.setShareListener(callback.fragment.shareClickListener);
                callback.fragment.productionLV.setAdapter(callback.fragment.adapter);
            }
        }
    }
}
