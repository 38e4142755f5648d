/*
 * Shows the signed-in user's own productions as a paged, pull-to-refresh list, and keeps five
 * panes in step with the load result: loading, content, empty, load error and no network. onCreate
 * reads the user id, builds the views and then requests page 1 through PersonalRequests. The reply
 * goes to ProductionListCallback, which writes back into this activity's package-private fields
 * (productionLV, dataList, adapter, totalProduct, titleWarn). Row buttons report to
 * MyProductionListener, which downloads or deletes through ProductRepository. MessageEventRefresh
 * events arrive through ProductEventHandler and either reload the list or drop one row and lower
 * the shown total.
 */
package com.dalnezo.makefont.main.myproduct;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.ProductionBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.XListView;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.personal.PersonalRequests;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;

public class ActivityMyProduct extends BaseActivitySupport implements View.OnClickListener {
    /**
     * Read once in initData, then passed to the list request and to the delete confirmation.
     */
    private int userId;

    private View progress;//加载提示的gif动画
    private View content;//内容页
    private View nothing;//没有字帖
    private View wrongDataIV;
    private View noNetwork;//网络不给力图标
    TextView titleWarn;  //说明标识，总共有多少个自己设计的字帖
    /**
     * Overlay shown only while the one-time swipe hint in startAnimation runs; none of the
     * pane-switching methods touch it.
     */
    private View maskRl;

    XListView productionLV;
    /**
     * Rows loaded so far across all fetched pages, in arrival order. The adapter gets a copy
     * through setData, so on delete this list and the adapter's list are edited separately.
     */
    ArrayList<ProductionBean> dataList = new ArrayList<>();
    ProductionAdapter adapter;
    /**
     * Receives the row buttons from ProductionAdapter: action 1 comes from the edit area and
     * action 2 from the delete area. Taps that SystemUtil.isFastClick flags are dropped.
     */
    private ProductionAdapter.OnItemActionListener MyProductionListener = new ProductionAdapter.OnItemActionListener() {

        @Override
        public void onItemAction(ProductionBean production, int actionType) {
            if (SystemUtil.isFastClick()) {
                return;
            }
            if (actionType == 1) {
                ProductRepository.getInstance().checkTypefacesExist(production.zk);
                // Passes zk to checkTypefacesExist first, then hands the id, date and zip path to
                // downloadProduct.
                ProductRepository.getInstance().downloadProduct(ActivityMyProduct.this, production.production_id, production.date, production.s_zip_path);
                AnalyticsEvents.reportEvent(ActivityMyProduct.this, null, 165);
            } else if (actionType == 2) {
                AnalyticsEvents.reportEvent(ActivityMyProduct.this, null, 164);
                // On success the returned string is used as the id to remove from the rows and the
                // total. On failure only a toast is shown and the row stays.
                ProductRepository.getInstance().confirmDeleteFont(ActivityMyProduct.this,
                        production.production_id, userId, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String obj) {
                                deleteLocalProduct(obj);
                                ToastUtils.showText("字说已删除");
                            }

                            @Override
                            public void onFailure(String failMsg) {
                                ToastUtils.showText("删除失败");
                            }
                        });
            }
        }
    };

    /**
     * Page number of the last request. It is reset to 1 for a first load or refresh, and raised by
     * one before each load-more request.
     */
    private int page;
    /**
     * -1 means no usable list reply yet. ProductionListCallback sets it from total_count, and
     * deleteLocalProduct lowers it by one per delete.
     */
    int totalProduct = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before checkNetwork, which switches panes and may start the first
        // request.
        initData();
        initView();
        checkNetwork();
    }

    private void initData() {
        userId = UserSession.getInstance().getUserId();
    }

    private void initView() {
        setContentView(R.layout.activity_my_production);

        //为底部添加占位
        View viewTmp = findViewById(R.id.lv_my_production);
        setViewMarginBottomToFixNavigationBar(viewTmp);

        findViewById(R.id.activity_my_production_back).setOnClickListener(this);
        //设计字帖数量标题信息
        titleWarn = (TextView) findViewById(R.id.activity_my_production_title_warn);
        //标识加载中的gif动画页面
        progress = findViewById(R.id.activity_my_production_progress_layout);
        //内容页
        content = findViewById(R.id.activity_my_production_content);
        //提示没有作品的对应页面
        nothing = findViewById(R.id.activity_my_production_nothing);
        //加载字帖出错
        wrongDataIV = findViewById(R.id.activity_my_production_data_bad);
        //提示没有网络的对应页面
        noNetwork = findViewById(R.id.activity_my_production_no_network);
        maskRl = findViewById(R.id.activity_my_production_mask);
        // The no-network, empty and error panes all act as retry buttons; onClick sends all three
        // through the same path.
        noNetwork.setOnClickListener(ActivityMyProduct.this);
        wrongDataIV.setOnClickListener(ActivityMyProduct.this);
        nothing.setOnClickListener(ActivityMyProduct.this);

        productionLV = (XListView) findViewById(R.id.lv_my_production);
        productionLV.setPullRefreshEnable(true); //下拉刷新
        productionLV.setPullLoadEnable(true);   //上拉加载更多
        productionLV.setAutoLoadMore(true);      //允许自动加载更多
        adapter = new ProductionAdapter(this);
        adapter.setOnItemActionListener(MyProductionListener);

        productionLV.setAdapter(adapter);
        productionLV.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                onListViewRefresh();
            }

            @Override
            public void onLoadMore() {
                // A request already in progress is only logged, so page is not raised a second
                // time for the same page.
                if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    if (productionLV.isLoading()) {
                        //显示正在载入中
                        LogUtil.logWarning("", "\u8f7d\u5165\u4e2d.............");
                    } else {
                        getDataFromServer(true);
                    }
                } else {
                    // Offline: both indicators are stopped at once and a toast is shown; page is
                    // left unchanged.
                    productionLV.stopRefresh();
                    productionLV.stopLoadMore();
                    ToastUtils.showResIdWithDuration(ActivityMyProduct.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                }
            }
        });
    }



    /**
     * Online: shows the loading pane and requests page 1 as a non-load-more request. Offline:
     * shows only the no-network pane, which can be tapped to retry.
     */
    private void checkNetwork() {
        if (NetworkState.isNetworkAvailable(this)) {
            showLoadingViews();
            getDataFromServer(false);
        } else {
            showNoNetPageViews();
        }
    }

    /**
     * Pull-to-refresh always restarts from page 1 and keeps the current pane. When offline, the
     * toast appears at once but the indicators are stopped only after 500 ms.
     */
    private void onListViewRefresh() {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            getDataFromServer(false);
        } else {
            productionLV.postDelayed(new Runnable() {

                @Override
                public void run() {
                    productionLV.stopRefresh();
                    productionLV.stopLoadMore();
                }
            }, 500);
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    /**
     * Sets the page before sending the request: loadMore true moves from, say, page 2 to 3, and
     * false goes back to 1. The flag travels with ProductionListCallback, which uses it to choose
     * between appending and replacing rows.
     */
    private void getDataFromServer(final boolean loadMore) {
        if (loadMore) {
            page += 1;
        } else {
            page = 1;
        }
        PersonalRequests.getInstance().getMyProductionList(userId, page,
                new ProductionListCallback(this, loadMore));

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the three status panes fall through to a shared retry.
        switch (v.getId()) {
            case R.id.activity_my_production_back:
                onBackPressed();
                break;
            case R.id.activity_my_production_no_network:
                //提示没有网络的那个图标　其实是可以点击的
            case R.id.activity_my_production_nothing:
                //再次加载数据
            case R.id.activity_my_production_data_bad:
                //加载图标出错再次加载
                showLoadingViews();
                // The loading pane shows first, and the recheck runs 500 ms later; checkNetwork
                // then either requests page 1 or swaps to the no-network pane.
                progress.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        checkNetwork();
                    }
                }, 500);
                break;
        }

    }

    /**
     * 删除作品
     */
    private void deleteProduct(String productId) {
        // Ignores delete events until the list and adapter exist, and while the activity is
        // finishing.
        if (productionLV != null && adapter != null && !isFinishing()) {
            deleteLocalProduct(productId);
        }
    }

    /**
     * Removes the first row whose id matches from dataList and from the adapter, then lowers the
     * count in the title. Example: total 21 with 20 rows loaded; deleting a loaded row leaves 19
     * rows and the title shows 20. If the last loaded row goes, the empty pane is shown.
     */
    private void deleteLocalProduct(String productId) {
        // Before the first list response there is neither a total nor a row to update. A row not
        // loaded yet (a later page) still counts in the total.
        if (totalProduct < 0) {
            return;
        }
        if (dataList != null) {
            int removeIndex = -1;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getProductionId().equals(productId)) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex >= 0) {
                dataList.remove(removeIndex);
            }
        }
        // The adapter keeps its own copy of the rows, so it needs a removal of its own;
        // removeProduction also refreshes the list view.
        adapter.removeProduction(productId);
        if (dataList.size() == 0) {
            showNothingPageViews();
        }
        // Pre-decrement, so the lowered total is both stored and shown.
        titleWarn.setText(getString(R.string.my_production_total_count, "" + (--totalProduct)));
    }

    /**
     * 更新了作品
     */
    private void updateProduct(String productId) {
        // Only an update to a row that is already loaded triggers a reload. The reload returns to
        // the loading pane and page 1, and a successful reply replaces every loaded row with page
        // 1.
        if (productionLV != null && adapter != null && !isFinishing()) {
            for (ProductionBean data : dataList) {
                if (data.getProductionId().equals(productId)) {
                    checkNetwork();
                    break;
                }
            }
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    /**
     * Each show*Views method leaves exactly one of the five panes visible, and titleWarn is
     * visible only together with the content pane. Exceptions from the view calls are printed and
     * swallowed.
     */
    final void showRightPageViews() {
        try {
            noNetwork.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            titleWarn.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            nothing.setVisibility(View.GONE);
            wrongDataIV.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showLoadingViews() {
        try {
            noNetwork.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            titleWarn.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            nothing.setVisibility(View.GONE);
            wrongDataIV.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void showLoadingErrorViews() {
        try {
            noNetwork.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            titleWarn.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            nothing.setVisibility(View.GONE);
            wrongDataIV.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used both for an empty first page and after the last loaded row has been deleted.
     */
    final void showNothingPageViews() {
        try {
            noNetwork.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            titleWarn.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            nothing.setVisibility(View.VISIBLE);
            wrongDataIV.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showNoNetPageViews() {
        try {
            noNetwork.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            titleWarn.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            nothing.setVisibility(View.GONE);
            wrongDataIV.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers one handler that forwards MessageEventRefresh events to onEventMainThread;
        // unbindEventByQsPlugin removes it for this activity.
        EventHelper.register(this,
                new EventHandler[]{new ProductEventHandler(this, MessageEventRefresh.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    /**
     * Type 5 reloads if the production is loaded, type 6 removes it locally, and any other type is
     * ignored.
     */
    public void onEventMainThread(MessageEventRefresh event) {
        int type = event.getType();
        if (type == 5) {
            updateProduct(event.getProduction_id());
        } else if (type == 6) {
            deleteProduct(event.getProduction_id());
        }
    }

    /**
     * 开启引导动画
     */
    final void startAnimation() {
        // Runs until the saved flag is set. The flag is written only at the end of a full
        // expand-and-close run, so a run that finds no row to animate tries again on the next
        // first-page load.
        if (ConfigPrefs.getBoolean(this, "is_animation_tip_showed", false)) {
            return;
        }
        maskRl.setVisibility(View.VISIBLE);
        productionLV.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the list's second child view. If that view or its swipe layout is missing,
                // the mask is hidden and the hint ends without setting the flag.
                View childAt = productionLV.getChildAt(1);
                if (childAt == null) {
                    maskRl.setVisibility(View.GONE);
                    return;
                }
                final SwipeMenuLayout swipem = (SwipeMenuLayout) childAt.findViewById(R.id.swipe_layout);
                if (swipem == null) {
                    maskRl.setVisibility(View.GONE);
                    return;
                }
                // Timeline from the call: the mask appears at 0 ms, the menu opens at 600 ms and
                // closes at 2100 ms if still open, and the mask is hidden and the flag saved at
                // 2700 ms.
                swipem.smoothExpand();
                productionLV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipem.isExpanded()) {
                            swipem.smoothClose();
                        }
                        productionLV.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                maskRl.setVisibility(View.GONE);
                                ConfigPrefs.putBoolean(ActivityMyProduct.this, "is_animation_tip_showed", true);
                            }
                        }, 600);
                    }
                }, 1500);
            }
        }, 600);
    }
}
