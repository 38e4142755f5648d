/*
 * Handles one reply to a production list request and applies it to ActivityMyProduct on the UI
 * thread. A first load or refresh replaces the rows and picks the pane, while a load-more reply
 * appends rows. A page with fewer than 20 rows switches off load-more. A failed reply shows the
 * error pane only when no rows are loaded yet, and a toast otherwise.
 */
package com.dalnezo.makefont.main.myproduct;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.MyProductionList;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.personal.PersonalCallback;

class ProductionListCallback extends PersonalCallback {
    /**
     * Fixed per request, so each reply is applied as the kind of request that asked for it.
     */
    private final boolean loadMore;
    private final ActivityMyProduct activity;

    ProductionListCallback(ActivityMyProduct activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onMyProductionList(final boolean success, final MyProductionList productionList) {
        super.onMyProductionList(success, productionList);
        // runOnUiThread moves the view updates to the UI thread, and both list indicators are
        // stopped first whatever the outcome.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.productionLV.stopLoadMore();
                activity.productionLV.stopRefresh();
                // A usable reply needs success, a non-null list and info, a total other than -1
                // and result "0"; anything else goes to the failure branch.
                if (success && productionList != null && productionList.info != null && productionList.total_count != -1 && productionList.result.equalsIgnoreCase("0")) {
                    activity.totalProduct = productionList.total_count;
                    activity.titleWarn.setText(activity.getString(R.string.my_production_total_count,
                            "" + productionList.total_count));
                    if (loadMore) {
                        // An empty load-more page means nothing is left to load, so load-more is
                        // switched off.
                        if (productionList.info.size() == 0) {
                            ToastUtils.showWithDuration(activity, "没有更多数据", ToastUtils.defaultShortDuration);
                            activity.productionLV.setPullLoadEnable(false);// 禁用上拉加载更多功能
                        } else {
                            // A page shorter than 20 rows is taken as the last one. For example,
                            // 45 productions arrive in pages of 20, 20 and 5, and the 5-row page
                            // stops load-more.
                            if (productionList.info.size() < 20) {
                                activity.productionLV.setPullLoadEnable(false);
                            }
                            activity.dataList.addAll(productionList.info);
                            activity.adapter.setData(activity.dataList);
                            activity.adapter.notifyDataSetChanged();

                        }
                    } else {
                        // An empty first page only switches to the empty pane.
                        if (productionList.info.size() == 0) {
                            activity.showNothingPageViews();
                        } else {
                            activity.showRightPageViews();
                            // A first load or refresh replaces the rows and turns load-more back
                            // on when the page is full, then calls startAnimation for the one-time
                            // swipe hint.
                            activity.dataList.clear();
                            if (productionList.info.size() < 20) {
                                activity.productionLV.setPullLoadEnable(false);
                            } else {
                                activity.productionLV.setPullLoadEnable(true);// 开启上拉加载更多功能
                            }
                            activity.dataList.addAll(productionList.info);
                            activity.adapter.setData(activity.dataList);
                            activity.adapter.notifyDataSetChanged();
                            activity.startAnimation();
                        }

                    }
                } else {
                    // Failure: a load-more request only gets a toast. A first load with no rows
                    // shows the error pane, and one that already has rows keeps them and shows a
                    // toast.
                    if (loadMore) {
                        ToastUtils.showResIdWithDuration(activity, R.string.network_bad, ToastUtils.defaultShortDuration);
                    } else if (activity.dataList != null && activity.dataList.size() == 0) {
                        activity.showLoadingErrorViews();
                    } else {
                        ToastUtils.showResIdWithDuration(activity, R.string.network_bad, ToastUtils.defaultShortDuration);
                    }
                }
            }
        });
    }
}
