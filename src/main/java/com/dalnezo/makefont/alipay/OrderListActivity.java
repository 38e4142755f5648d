/*
 * Shows the signed-in user's font orders as a paged, pull-to-refresh list with loading, empty,
 * no-network and error states. onCreate builds the views and then calls loadData, which runs
 * doRefresh for page 1. Scrolling to the end runs doLoadMore for the next page. A refresh replaces
 * data and a load-more appends to it, and each then hands a copy to the adapter. The isLoading
 * flag and pageNum counter are shared by both paths, so only one request runs at a time and each
 * success moves on one page. Tapping an order opens its detail screen, and a matching
 * CloseFontEvent finishes the activity.
 */
package com.dalnezo.makefont.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.product.CloseFontEvent;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivitySupport implements View.OnClickListener {

    private XRecyclerView recyclerView;
    private OrderListAdapter adapter;
    /**
     * Holds every order loaded so far. The adapter keeps its own copy, so each change here is
     * followed by setData and notifyDataSetChanged.
     */
    private ArrayList<MainMyFontsWrittenItem> data = new ArrayList<>();
    /**
     * Next page to request. Example: loadData sets 1, a successful refresh fetches page 1 and
     * moves it to 2, and each successful load-more then fetches 2, 3 and so on. Failures leave it
     * unchanged, so a retry asks for the same page.
     */
    private int pageNum = 1;
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Without network the header is closed at once and no request is made, so isLoading
            // stays false.
            if (!NetworkState.isNetworkAvailable(OrderListActivity.this)) {
                recyclerView.refreshComplete();
                ToastUtils.showResId(R.string.network_bad);
                return;
            }
            // Ignored while another request is in flight; a refresh restarts paging from page 1.
            if (!isLoading) {
                isLoading = true;
                pageNum = 1;
                doRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            if (!NetworkState.isNetworkAvailable(OrderListActivity.this)) {
                recyclerView.loadMoreComplete();
                ToastUtils.showResId(R.string.network_bad);
                return;
            }
            // A load-more uses the current pageNum as is and does not reset it.
            if (!isLoading) {
                isLoading = true;
                doLoadMore();
            }
        }
    };

    private static final int PAGE_SIZE = 20;

    /**
     * Set when a request starts and cleared in both callbacks, success or failure; if either
     * callback left it set, later pulls and scrolls would all be ignored.
     */
    private boolean isLoading;

    private View noDataView;
    private RelativeLayout loadingView;
    private RelativeLayout noNetworkView;
    private RelativeLayout wrongDataView;
    private OrderListAdapter.OnItemClickListener itemListener = new OrderListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(MainMyFontsWrittenItem item) {
            // Logs an analytics event, then opens the detail screen for the tapped order's number
            // with show_entrance set to true.
            AnalyticsEvents.reportEvent(OrderListActivity.this, null, 183);
            startActivity(new Intent(OrderListActivity.this, OrderDetailActivity.class)
                    .putExtra("order_num", item.getOrdernum())
                    .putExtra("show_entrance", true));
        }
    };

    private void doLoadMore() {
        ProductRepository.getInstance().fetchMyOrders(pageNum, UserSession.getInstance().getUserId() + "",
                new ResultCallback<ArrayList<MainMyFontsWrittenItem>>() {
                    @Override
                    public void onSuccess(ArrayList<MainMyFontsWrittenItem> items) {
                        recyclerView.loadMoreComplete();
                        data.addAll(items);
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        // Fewer than 20 items means there is no further page, so the footer stops
                        // offering more. Example: pages of 20 and then 7 items give two loads and
                        // then no more.
                        recyclerView.setNoMore(items.size() < 20);
                        showNormalViewOld();
                        isLoading = false;
                        // Advanced only after a success, so the next load-more asks for the
                        // following page.
                        pageNum++;
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Closes the footer and leaves paging and the shown list as they were.
                        recyclerView.loadMoreComplete();
                        isLoading = false;
                    }
                });
    }

    private void doRefresh() {
        ProductRepository.getInstance().fetchMyOrders(pageNum, UserSession.getInstance().getUserId() + "",
                new ResultCallback<ArrayList<MainMyFontsWrittenItem>>() {
                    @Override
                    public void onSuccess(ArrayList<MainMyFontsWrittenItem> items) {
                        // Replaces the list rather than appending to it, since a refresh always
                        // fetches page 1.
                        data.clear();
                        data.addAll(items);
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();

                        recyclerView.refreshComplete();
                        recyclerView.setNoMore(items.size() < 20);

                        // An empty first page shows the empty-state view instead of the list.
                        if (data.size() == 0) {
                            showNoDataViewOld();
                        } else {
                            showNormalViewOld();
                        }
                        isLoading = false;
                        pageNum++;
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // keep already loaded orders visible, otherwise show the error page
                        if (OrderListActivity.this.data.size() > 0) {
                            OrderListActivity.this.recyclerView.refreshComplete();
                        } else {
                            // With nothing loaded yet, the error view is shown; tapping it calls
                            // loadData again.
                            showNetworkErrorViewOld();
                        }
                        isLoading = false;
                    }
                });

    }

    private void initView() {
        setContentView(R.layout.activity_order_list);
        findViewById(R.id.activity_order_list_back).setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.activity_order_list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setRefreshHeaderTopHeight(-100);
        recyclerView.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));
        recyclerView.setLoadingListener(loadingListener);
        adapter = new OrderListAdapter();
        adapter.setItemClickListener(itemListener);
        recyclerView.setAdapter(adapter);

        loadingView = (RelativeLayout) findViewById(R.id.activity_order_list_waiting);
        noDataView = findViewById(R.id.activity_order_list_no_data);
        noNetworkView = (RelativeLayout) findViewById(R.id.activity_order_list_no_net_rl);
        // The no-network view and the bad-data view both act as retry buttons through onClick.
        noNetworkView.setOnClickListener(this);
        wrongDataView = (RelativeLayout) findViewById(R.id.activity_order_list_data_bad_rl);
        wrongDataView.setOnClickListener(this);
    }

    private void loadData() {
        // The loading view is shown first, so the screen is not blank while page 1 is fetched.
        showLoadingViewOld();
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            // Without network no request is made, and the no-network view replaces the loading
            // view after 500 ms.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNoNetworkViewOld();
                }
            }, 500);
            return;
        }
        // isLoading is set before the request, so a pull-to-refresh during the first load is
        // ignored.
        isLoading = true;
        pageNum = 1;
        doRefresh();

    }

    /**
     * Each show method makes exactly one of the five views visible and hides the other four, so
     * any one call fully sets the screen state.
     */
    private void showLoadingViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNoDataViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNormalViewOld() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNoNetworkViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNetworkErrorViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_order_list_back:
                onBackPressed();
                break;
            case R.id.activity_order_list_no_net_rl:
            case R.id.activity_order_list_data_bad_rl:
                // A retry from either state starts over at page 1 behind the loading view.
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();
    }

    /**
     * Finishes only when the event has type 1 and carries this class's simple name; any other
     * close event is ignored.
     */
    public void onEventMainThread(CloseFontEvent event) {
        if (event.getType() == 1 && TextUtils.equals(OrderListActivity.class.getSimpleName(), event.getName())) {
            finish();
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers one handler that routes CloseFontEvent payloads to onEventMainThread;
        // unbindEventByQsPlugin undoes this by unregistering the activity.
        EventHelper.register(this, new EventHandler[]{new OrderEventHandler(this, CloseFontEvent.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
