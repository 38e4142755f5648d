/*
 * Shows a vertical pull-to-refresh list of font subjects fetched from ProductRepository, and
 * switches among four panes of which only one is visible at a time: the list, a loading pane, a
 * no-network pane and a bad-data pane. onCreate builds the views and calls loadData(true) right
 * away, and pull-to-refresh and taps on either error pane call loadData again. The isLoading flag
 * is shared by the refresh listener and the fetch callbacks, so a pull does not start a second
 * request while an earlier pulled one is pending. Items already shown are kept when a later fetch
 * fails, and only a toast reports the failure.
 */
package com.dalnezo.makefont.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.FontSubjectBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 字体市场
 */
public class FontMarketActivity extends BaseActivitySupport implements View.OnClickListener {
    private RelativeLayout loadingView;//加载中布局
    private RelativeLayout noNetworkView;//无网络布局
    private RelativeLayout wrongDataView;//数据异常布局
    private XRecyclerView recyclerView;
    private FontSubjectAdapter adapter;
    /**
     * Set to true only in onRefresh, just before loadData(false), and cleared on every path
     * through loadData, so it guards only against overlapping pulls.
     */
    private boolean isLoading;
    /**
     * Backing list handed to the adapter and replaced wholesale on each non-empty success; whether
     * it is empty decides if a failure shows an error pane or only a toast.
     */
    private ArrayList<FontSubjectBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.dalnezo.makefont.util.ScreenUtils.setImmersiveMode(this);
        initData();
        initView();
        loadData(true);
    }

    private void initData() {

    }

    private void initView() {
        setContentView(R.layout.activity_font_market);
        findViewById(R.id.activity_font_market_back).setOnClickListener(this);
        recyclerView = findViewById(R.id.activity_font_market_rv);
        LinearLayoutManager mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setRefreshHeaderTopHeight(-100);
        recyclerView.setFooterPadding(com.dalnezo.makefont.util.ScreenUtils.dpToPxInt(20), com.dalnezo.makefont.util.ScreenUtils.dpToPxInt(20));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new FontSubjectAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(loadingListener);
        loadingView = findViewById(R.id.activity_font_market_waiting);
        noNetworkView = findViewById(R.id.activity_font_market_no_net_rl);
        noNetworkView.setOnClickListener(this);
        wrongDataView = findViewById(R.id.activity_font_market_data_bad_rl);
        wrongDataView.setOnClickListener(this);
    }

    /**
     * Passing refresh as true shows the full-screen loading pane first; pull-to-refresh passes
     * false so the list stays visible under its own refresh header.
     */
    private void loadData(boolean refresh) {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            if (refresh) {
                showLoadingViewOld();
            }
            ProductRepository.getInstance().fetchFontSubjects(new ResultCallback<ArrayList<FontSubjectBean>>() {
                @Override
                public void onSuccess(ArrayList<FontSubjectBean> fontSubjectBeen) {
                    // refreshComplete is called on both success and failure, so a pulled header
                    // never stays spinning.
                    recyclerView.refreshComplete();
                    // The whole list arrives in one response, so load-more is switched off after
                    // each success.
                    recyclerView.setNoMore(true);
                    // An empty result counts as bad data even when an earlier load filled the
                    // list: the list is hidden and the bad-data pane is shown, while data keeps
                    // its old items.
                    if (fontSubjectBeen.size() > 0) {
                        data.clear();
                        data.addAll(fontSubjectBeen);
                        adapter.setSubjects(data);
                        showNormalView();
                    } else {
                        showWrongDataView();
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(String errorMessage) {
                    recyclerView.refreshComplete();
                    // With nothing loaded yet, for example a failed first launch, the bad-data
                    // pane appears; otherwise the old list stays and only a toast is shown.
                    if (data.size() == 0) {
                        showWrongDataView();
                    } else {
                        ToastUtils.showResIdWithDuration(FontMarketActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    }
                    isLoading = false;
                }
            });
        } else {
            // Offline branch; the flag is cleared here too so a later pull is not blocked.
            isLoading = false;
            // With no items the tappable no-network pane offers a retry; with items the list
            // stays, its header is stopped and a toast is shown.
            if (data == null || data.size() == 0) {
                showNoNetworkView();
            } else {
                recyclerView.refreshComplete();
                ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
            }
        }
    }

    /**
     * Each of the four show methods makes exactly one of the four views visible and hides the
     * other three.
     */
    private void showLoadingViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNoNetworkView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNormalView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showWrongDataView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onLoadMore() {

        }

        @Override
        public void onRefresh() {
            // An offline pull only stops the header and shows a toast, and it leaves isLoading and
            // the panes as they are.
            if (!NetworkState.isNetworkAvailable(FontMarketActivity.this)) {
                ToastUtils.showResIdWithDuration(FontMarketActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                recyclerView.refreshComplete();
            } else {
                if (!isLoading) {
                    isLoading = true;
                    loadData(false);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_font_market_back:
                onBackPressed();
                break;
            case R.id.activity_font_market_no_net_rl:
            case R.id.activity_font_market_data_bad_rl:
                // Both error panes retry the same way, with the full-screen loading pane.
                if (NetworkState.isNetworkAvailable(this)) {
                    loadData(true);
                } else {
                    // Offline, the loading pane is shown briefly and the no-network pane comes
                    // back after a delay of 500, so the tap still gives visible feedback.
                    showLoadingViewOld();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoNetworkView();
                        }
                    }, 500);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with request code 10000 returns result code 10000, the market
        // closes as well.
        if (requestCode == 10000 && resultCode == 10000) {
            finish();
        }
    }
}
