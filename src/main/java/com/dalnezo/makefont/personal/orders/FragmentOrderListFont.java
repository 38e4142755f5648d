/*
 * Shows a paged list of font orders in an XRecyclerView, loaded ten at a time. The public loadData
 * checks the network and the isLoading flag and sets pageNum; the private overload runs the
 * request on an HTTP thread and hands the result to the UI thread. There, page 1 replaces the
 * list, later pages append to it, and failures go through getDataError, which rolls pageNum back.
 * showPageState makes exactly one of the list, loading, no-network, empty and error views visible.
 * Item callbacks open the invoice, authorization and font-list screens for an order.
 */
package com.dalnezo.makefont.personal.orders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontOrderApi;
import com.dalnezo.makefont.authorize.AuthorizationAskActivity;
import com.dalnezo.makefont.authorize.AuthorizeFontListActivity;
import com.dalnezo.makefont.authorize.AuthorizeManager;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.PageState;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.invoice.InvoiceManager;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.javaBean.FontCreateOrders;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;

import retrofit2.Call;

public class FragmentOrderListFont extends BaseFragment implements View.OnClickListener {
    /**
     * All rows loaded so far, across pages. The whole list is handed to the adapter after each
     * successful page.
     */
    ArrayList<FontCreateOrders.FontCreateOrdersItem> dataFont = new ArrayList<>();
    FontCreateOrderAdapter adapterFont;

    /**
     * The 1-based page last requested. It is set before the request goes out and rolled back by
     * getDataError when a later page fails.
     */
    private int pageNum;
    /**
     * A page with fewer than 10 items marks the list as having no more pages.
     */
    public static final int PAGE_SIZE = 10;
    XRecyclerView rv_list;
    private View layout_waiting;
    private RelativeLayout no_net_rl;//网络响应
    private RelativeLayout no_data_rl;//无数据
    private RelativeLayout data_bad_rl;//数据异常
    /**
     * Set before each request and cleared on the UI thread, either after the result is applied or
     * in getDataError. While it is set, loadData starts no new request.
     */
    boolean isLoading;
    /**
     * Captured in onAttach, which runs before initView, so the layout manager is built with a
     * non-null context.
     */
    private Context context;

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_main_fontdraft_list;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);
        rv_list = (XRecyclerView) view.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_list.setLayoutManager(layoutManager);
        //设置刷新样式
        rv_list.setRefreshProgressStyle(22);
        //设置加载更多样式
        rv_list.setLoadingMoreProgressStyle(7);
        rv_list.setRefreshHeaderTopHeight(-100);

        rv_list.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));

        layout_waiting = view.findViewById(R.id.rl_loading);
        no_net_rl = (RelativeLayout) view.findViewById(R.id.no_net_rl);
        no_data_rl = (RelativeLayout) view.findViewById(R.id.no_data_rl);
        data_bad_rl = (RelativeLayout) view.findViewById(R.id.data_bad_rl);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach so it is available to anything the base class triggers
        // during attach.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        adapterFont = new FontCreateOrderAdapter(new FontCreateOrderAdapter.OnOrderItemClickListener() {
            @Override
            public void onBillClick(FontCreateOrders.FontCreateOrdersItem item) {
                InvoiceManager.getInstance().startInvoiceApply(FragmentOrderListFont.this,item.orderNum);
            }

            @Override
            public void onAuthNamesClick(FontCreateOrders.FontCreateOrdersItem item) {
                // Only orders whose commodityType string equals the business-authorize type
                // number, as text, open the licensing page; other orders ignore this click.
                if(String.valueOf(BuyType.BUSINESS_AUTHORIZE.type).equals(item.commodityType)){
                    AuthorizeManager.openLicensingPageForTypes(FragmentOrderListFont.this,item.authTypeItemList);
                }
            }

            @Override
            public void onFontNamesClick(FontCreateOrders.FontCreateOrdersItem item) {
                // Copies each commodity into a FontDetailInfo. The image list is copied into a new
                // list only when it is non-null; otherwise the field is left unset.
                ArrayList<FontDetailInfo> fontIdAndNames = new ArrayList<>();
                for (FontCreateOrders.FontCreateOrdersCommodityItem commodityItem : item.orderCommodityList)
                {
                    FontDetailInfo fontDetailInfo = new FontDetailInfo();
                    fontDetailInfo.fontId = commodityItem.commodityId;
                    fontDetailInfo.fontName = commodityItem.commodityName;
                    if (commodityItem.showImageList != null)
                    {
                        fontDetailInfo.showImageList = new ArrayList<>();
                        fontDetailInfo.showImageList.addAll(commodityItem.showImageList);
                    }
                    fontIdAndNames.add(fontDetailInfo);
                }
                AuthorizeFontListActivity.start(FragmentOrderListFont.this, fontIdAndNames,item.orderNum);
            }

            @Override
            public void onAuthorizationClick(FontCreateOrders.FontCreateOrdersItem item) {
                Bundle bm = new Bundle();
                bm.putString("order_number",item.orderNum);
                intent2Activity(AuthorizationAskActivity.class,bm);
            }
        });
        rv_list.setAdapter(adapterFont);
        // Pull-to-refresh calls loadData(false, true) and scrolling to the end calls
        // loadData(false, false). Neither replaces the whole page with the loading view.
        rv_list.setLoadingListener(loadingListener);

        no_net_rl.setOnClickListener(this);
        data_bad_rl.setOnClickListener(this);

        // The first load uses full-page states: loading, then list, empty, error or no-network.
        loadData(true,true);
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            loadData(false,true);
        }

        @Override
        public void onLoadMore() {
            loadData(false,false);
        }
    };

    /**
     * isFirstGetData chooses between full-page state views and a toast that stops the list
     * spinners. isRefresh chooses between resetting to page 1 and moving to the next page. For
     * example, with pages 1 and 2 loaded, a load-more sets pageNum to 3 and requests page 3.
     */
    public void loadData(boolean isFirstGetData,boolean isRefresh){
        if ( !NetworkState.isNetworkAvailable(MainApplication.getInstance2()) ) {
            if (isFirstGetData) {
                showPageState(PageState.PageStates.NetError);
            } else {
                ToastUtils.showResId(R.string.network_bad);
                rv_list.loadMoreComplete();
                rv_list.refreshComplete();
            }
            return;
        } else {
            // A refresh that arrives during a load only stops its own spinner; a load-more
            // arriving then simply returns.
            if(isLoading){
                if (isRefresh) rv_list.refreshComplete();
                return;
            }
            if (isFirstGetData) {
                showPageState(PageState.PageStates.Loading);//显示加载进度
            }
            isLoading = true;

            if (isRefresh) {
                pageNum = 1;
            } else {
                // Incremented before the request, so a failure must undo it; getDataError does
                // this.
                pageNum++;
            }
            loadData(pageNum);
        }
    }

    private void loadData(final int page) {
        QsThreadPollHelper.runOnHttpThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                CommonResponse<FontCreateOrders> orderCommodityListResp = null;
                try {
                    FontOrderApi iFontOrderApi = HttpClient.createService(FontOrderApi.class);
                    // The page number is sent as a string and the page size as an int.
                    Call<CommonResponse<FontCreateOrders>> call = iFontOrderApi.getOrderCommodityList(String.valueOf(page),FragmentOrderListFont.PAGE_SIZE);
                    orderCommodityListResp = HttpClient.executeRequest(call);
                    // The request blocks this worker thread, so the activity may have gone by now;
                    // in that case no UI work is posted.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                     final CommonResponse<FontCreateOrders> finalOrderCommodityListResp = orderCommodityListResp;
                    getActivity().runOnUiThread(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            // A null response, null data or null list is treated the same as a
                            // thrown exception.
                            if ( finalOrderCommodityListResp == null || finalOrderCommodityListResp.data == null
                                    || finalOrderCommodityListResp.data.FontOrderList == null) {
                                getDataError();
                                return;
                            }
                            if (page == 1) {
                                // Page 1 is a refresh, so earlier pages are dropped before the new
                                // rows are added.
                                dataFont.clear();
                                dataFont.addAll(finalOrderCommodityListResp.data.FontOrderList);
                                adapterFont.replaceItems(dataFont);
                                adapterFont.notifyDataSetChanged();
                                rv_list.refreshComplete();
                                // For example, 7 rows gives noMore = true, while exactly 10 rows
                                // leaves loading on, and the next request may return an empty
                                // page.
                                rv_list.setNoMore( finalOrderCommodityListResp.data.FontOrderList.size() < FragmentOrderListFont.PAGE_SIZE);
                                // An empty first page shows the no-data view instead of an empty
                                // list.
                                if (dataFont.size() == 0){
                                    showPageState(PageState.PageStates.Empty);
                                } else {
                                    showPageState(PageState.PageStates.Normal);
                                }
                            } else {
                                // Stops the load-more spinner before appending the new rows.
                                rv_list.loadMoreComplete();
                                dataFont.addAll(finalOrderCommodityListResp.data.FontOrderList);
                                adapterFont.replaceItems(dataFont);
                                adapterFont.notifyDataSetChanged();
                                rv_list.setNoMore( finalOrderCommodityListResp.data.FontOrderList.size() < FragmentOrderListFont.PAGE_SIZE);
                                showPageState(PageState.PageStates.Normal);
                            }
                            isLoading = false;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    getActivity().runOnUiThread(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            getDataError();
                        }
                    });
                }
            }
        });
    }

    /**
     * When page 1 fails, existing rows stay on screen and only the refresh spinner stops; with no
     * rows, the error view is shown. When a later page fails, load-more stops and pageNum goes
     * back one. For example, page 3 failing sets pageNum to 2, so the next load-more asks for page
     * 3 again.
     */
    final void getDataError(){
        if (pageNum == 1) {
            if (dataFont.size() > 0) {
                rv_list.refreshComplete();
            } else {
                showPageState(PageState.PageStates.Error);
            }
        } else {
            rv_list.loadMoreComplete();
            pageNum--;
        }
        isLoading = false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_bad_rl:
            // Tapping either the no-network view or the error view retries.
            case R.id.no_net_rl://网络响应
                // Offline, the loading view flashes for 500 ms before the no-network view returns,
                // so the tap has a visible effect.
                if ( !NetworkState.isNetworkAvailable(MainApplication.getInstance2()) ) {
                    showPageState(PageState.PageStates.Loading);//显示加载进度
                    rv_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPageState(PageState.PageStates.NetError);
                        }
                    },500);
                } else {
                    // Online, the retry is a full first load, which resets to page 1.
                    loadData(true,true);
                }
                break;
        }
    }

    /**
     * 展示页面
     *
     * @param pageStates 展示的状态
     */
    final void showPageState(PageState.PageStates pageStates) {
        // Each state makes exactly one of the five views visible; only Normal shows the list.
        switch (pageStates) {
            case Normal:
                rv_list.setVisibility(View.VISIBLE);
                layout_waiting.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.GONE);
                data_bad_rl.setVisibility(View.GONE);
                break;
            case Empty:
                rv_list.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.VISIBLE);
                data_bad_rl.setVisibility(View.GONE);
                break;
            case Error:
                rv_list.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.GONE);
                data_bad_rl.setVisibility(View.VISIBLE);
                break;
            case NetError:
                rv_list.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.VISIBLE);
                no_data_rl.setVisibility(View.GONE);
                data_bad_rl.setVisibility(View.GONE);
                break;
            case Loading:
                rv_list.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.VISIBLE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.GONE);
                data_bad_rl.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
