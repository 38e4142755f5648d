/*
 * Shows the user's font-creation orders in a list with pull-to-refresh and load-more, fetched page
 * by page from FontRepository. initView finds the list and the state views, and initData installs
 * the adapter and listeners, then starts the first load. loadData is the single entry point for
 * the first load, pull refresh, load more and retry. It keeps pageNum and the accumulated
 * dataFontCreate list and passes the whole list to the adapter after each page. It uses isLoading
 * so only one request runs at a time. showPageState switches between the list, loading, empty,
 * error and no-network views, and tapping the error or no-network view retries.
 */
package com.dalnezo.makefont.personal.orders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.PageState;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FontCreateOrders;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class FragmentOrderListFontCreate extends BaseFragment implements View.OnClickListener {
    public static final int PAGE_SIZE = 20;
    private FontOrderSimpleAdapter adapterFontCreate;
    private Context                context;
    private RelativeLayout         data_bad_rl;
    /**
     * All rows loaded so far, across pages; cleared on refresh and appended to on load more.
     */
    private ArrayList<FontCreateOrders.FontCreateOrdersItem> dataFontCreate;
    /**
     * True while a request is in flight. It is set before fetching and cleared in both callbacks,
     * so calls that overlap from scrolling or pulling are dropped.
     */
    private boolean isLoading;

    private View          layout_waiting;
    private RelativeLayout no_data_rl;
    private RelativeLayout no_net_rl;
    /**
     * Zero-based page of the last request. It is reset on refresh, advanced on load more, and
     * stepped back when that load fails.
     */
    private int pageNum;

    private XRecyclerView rv_list;

    /**
     * Pull-to-refresh and scroll-to-end both load without the full-screen loading view; a refresh
     * starts again at page 0.
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onLoadMore() {
            loadData(false, false);
        }

        @Override
        public void onRefresh() {
            loadData(false, true);
        }
    };

    public FragmentOrderListFontCreate() {
        pageNum = 0;
        dataFontCreate = new ArrayList<>();
    }


    /**
     * Makes exactly one of the five views visible for each listed state and hides the rest; any
     * other state leaves visibility unchanged.
     */
    private void showPageState(PageState.PageStates state) {
        switch (state) {
            case Empty:
                rv_list.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.VISIBLE);
                data_bad_rl.setVisibility(View.GONE);
                return;
            case Error:
                rv_list.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.GONE);
                data_bad_rl.setVisibility(View.VISIBLE);
                return;
            case Normal:
                rv_list.setVisibility(View.VISIBLE);
                layout_waiting.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.GONE);
                data_bad_rl.setVisibility(View.GONE);
                return;
            case NetError:
                rv_list.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.VISIBLE);
                no_data_rl.setVisibility(View.GONE);
                data_bad_rl.setVisibility(View.GONE);
                return;
            case Loading:
                rv_list.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.VISIBLE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.GONE);
                data_bad_rl.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_main_fontdraft_list;
    }

    @Override
    public void initData(Bundle bundle) {
        // The adapter must exist before loadData runs, because its callbacks hand data to it.
        // rv_list and the state views used here come from initView.
        adapterFontCreate = new FontOrderSimpleAdapter();
        rv_list.setAdapter(adapterFontCreate);
        rv_list.setLoadingListener(loadingListener);
        no_net_rl.setOnClickListener(this);
        data_bad_rl.setOnClickListener(this);
        // First load: full-screen loading state and page 0.
        loadData(true, true);
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup viewGroup) {
        View contentView = super.initView(inflater, viewGroup);
        rv_list = (XRecyclerView) contentView.findViewById(R.id.rv_list);
        // Uses the context saved in onAttach.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setRefreshProgressStyle(22);
        rv_list.setLoadingMoreProgressStyle(7);
        rv_list.setRefreshHeaderTopHeight(-100);
        rv_list.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));
        layout_waiting = contentView.findViewById(R.id.rl_loading);
        no_net_rl = (RelativeLayout) contentView.findViewById(R.id.no_net_rl);
        no_data_rl = (RelativeLayout) contentView.findViewById(R.id.no_data_rl);
        data_bad_rl = (RelativeLayout) contentView.findViewById(R.id.data_bad_rl);
        return contentView;
    }

    /**
     * show_loading chooses between the full-screen state views (first load and retries) and the
     * in-list spinners (pull and scroll). refresh chooses between page 0 with the list replaced
     * and the next page appended.
     */
    public void loadData(final boolean show_loading, final boolean refresh) {
        // With no network, no request is made. A first load shows the no-network page, while a
        // pull or scroll shows a toast and stops both spinners.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            if (show_loading) {
                showPageState(PageState.PageStates.NetError);
            } else {
                ToastUtils.showResId(R.string.network_bad);
                rv_list.loadMoreComplete();
                rv_list.refreshComplete();
            }
        } else if (!isLoading) {
            if (show_loading) {
                showPageState(PageState.PageStates.Loading);
            }
            isLoading = true;
            // Example: after pages 0 and 1 have loaded, pageNum is 1, so load more requests page 2
            // and a refresh requests page 0 again.
            if (refresh) {
                pageNum = 0;
            } else {
                pageNum++;
            }
            FontRepository.getInstance().fetchFontCreateOrders(String.valueOf(pageNum), new ResultCallback<FontCreateOrders>() {
                @Override
                public void onSuccess(FontCreateOrders result) {
                    if (refresh) {
                        dataFontCreate.clear();
                        if (result.FontOrderList != null) {
                            dataFontCreate.addAll(result.FontOrderList);
                        }
                        adapterFontCreate.replaceItems(dataFontCreate);
                        adapterFontCreate.notifyDataSetChanged();
                        rv_list.refreshComplete();
                        if (result.FontOrderList != null) {
                            // A full page of 20 rows means more may follow. Fewer rows, for
                            // example 13, marks the end, so load more stops triggering.
                            rv_list.setNoMore(result.FontOrderList.size() >= 20 ? false : true);
                            if (result.FontOrderList.size() == 0) {
                                showPageState(PageState.PageStates.Empty);
                            } else {
                                showPageState(PageState.PageStates.Normal);
                            }
                        } else {
                            // A null list on refresh is shown as empty, the same as zero rows.
                            showPageState(PageState.PageStates.Empty);
                        }
                    } else {
                        rv_list.loadMoreComplete();
                        if (result.FontOrderList != null) {
                            dataFontCreate.addAll(result.FontOrderList);
                        }
                        adapterFontCreate.replaceItems(dataFontCreate);
                        adapterFontCreate.notifyDataSetChanged();
                        if (result.FontOrderList != null) {
                            rv_list.setNoMore(result.FontOrderList.size() >= 20 ? false : true);
                        }
                        // A successful load more keeps the list visible even when the page came
                        // back empty.
                        showPageState(PageState.PageStates.Normal);
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(String errMsg) {
                    if (refresh) {
                        // A failed refresh keeps the existing rows and only stops the spinner;
                        // with nothing loaded, it shows the error page.
                        if (dataFontCreate.size() > 0) {
                            rv_list.refreshComplete();
                        } else {
                            showPageState(PageState.PageStates.Error);
                        }
                    } else {
                        rv_list.loadMoreComplete();
                        // Undoes the increment made before the request, so the next load more asks
                        // for the same page again.
                        pageNum--;
                    }
                    isLoading = false;
                }
            });
        } else if (refresh) {
            rv_list.refreshComplete();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Saved here for the layout manager built in initView.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_net_rl:
            case R.id.data_bad_rl:
                // With a network, this retries as a first load. Without one, it shows loading
                // briefly and returns to the no-network page after 500 ms, so the tap gives
                // visible feedback.
                if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    loadData(true, true);
                    return;
                } else {
                    showPageState(PageState.PageStates.Loading);
                    rv_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPageState(PageState.PageStates.NetError);
                        }
                    }, 500);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
