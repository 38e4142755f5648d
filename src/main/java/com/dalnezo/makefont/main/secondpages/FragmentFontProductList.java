/*
 * Shows a paged list of font products from the server, with pull-to-refresh, load-more and
 * full-screen loading, empty, error and no-network views. loadData checks the network and the busy
 * flag, sets the page index, and hands off to requestPage on another thread. requestPage posts the
 * reply or the failure through QsThreadPollHelper. onFinished_QsThread_0 applies a reply and
 * onError_QsThread_1 handles a failure. The page counter, the busy flag and the item list are
 * shared across these steps. A refresh event can mark one product as liked, and tapping the error
 * or no-network view retries the first load.
 */
package com.dalnezo.makefont.main.secondpages;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.PageState;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FontProductList;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.util.ArrayList;

public class FragmentFontProductList extends BaseFragment implements View.OnClickListener {
    /**
     * Index of the page to ask for next, counting from 0. A refresh or an empty list puts it back
     * to 0 and each non-empty reply adds one: refresh asks for page 0, then the first load-more
     * asks for page 1.
     */
    private int pageNum;
    /**
     * Set on the calling thread before the request and cleared on the main thread once a response
     * has been applied, or in the error handler. While it is true, further loadData calls return at
     * once.
     */
    private boolean isLoading;
    private RelativeLayout data_bad_rl;
    private RelativeLayout no_net_rl;
    private RelativeLayout no_data_rl;
    private View layout_waiting;
    /**
     * Passed as the first query value; onCreate sets it to 2 when the isNew argument is present.
     */
    private int newOrHot = 1;//1 最热 2最新

    private XRecyclerView rv_list;
    /**
     * Used both as the requested page size and as the threshold below which a load-more reply ends
     * the list.
     */
    public static final int PAGE_SIZE = 20;
    private Context context;
    private FontProductListAdapter adapter;
    /**
     * Swapped for a fresh list on refresh and extended on load-more; filterData checks new rows
     * against it and refreshGoodCount searches it.
     */
    private ArrayList<JavaUseFontPageData.FontProductInfo> data = new ArrayList<>();//所有数据集合

    /**
     * Sets up the vertical list and its pull and load-more callbacks, then looks up the state
     * views and makes the no-network and error views retry on click. The first load comes after
     * all these lookups, since showPageState sets the visibility of each of them.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);
        //列表
        rv_list = view.findViewById(R.id.rv_list);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(llm);
        rv_list.setRefreshProgressStyle(22);
        rv_list.setLoadingMoreProgressStyle(7);
        rv_list.setRefreshHeaderTopHeight(-100);
        rv_list.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));
        rv_list.setLoadingListener(loadingListener);
        adapter = new FontProductListAdapter();
        rv_list.setAdapter(adapter);

        //状态
        layout_waiting = view.findViewById(R.id.rl_loading);
        no_net_rl = view.findViewById(R.id.no_net_rl);
        no_data_rl = view.findViewById(R.id.no_data_rl);
        data_bad_rl = view.findViewById(R.id.data_bad_rl);
        no_net_rl.setOnClickListener(this);
        data_bad_rl.setOnClickListener(this);

        //loadData
        loadData(true, true);
        return view;
    }

    /**
     * Entry point for every load. initLoad selects the full-screen loading and error handling used
     * by the first load and retries. isRefresh selects replacing the list over appending to it.
     * Pull calls it as (false, true), load-more as (false, false), and initView and onClick as
     * (true, true).
     */
    public void loadData(final boolean initLoad, final boolean isRefresh) {
        // Being offline is checked before being busy. A gesture made offline therefore always has
        // its spinners stopped, while an offline first load only swaps in the no-network view;
        // nothing is requested.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {//提前来显示网络异常
            if (initLoad) {
                showPageState(PageState.PageStates.NetError);
            } else {
                ToastUtils.showResId(R.string.network_bad);
                rv_list.loadMoreComplete();
                rv_list.refreshComplete();
            }
            return;
        }

        // If a request is already running, a second pull only ends its own header animation. The
        // outstanding request still finishes with the flags it started with.
        if (isLoading) {
            if (isRefresh && !initLoad)
                rv_list.refreshComplete();
            return;//防止多重点击；
        }
        if (initLoad)
            showPageState(PageState.PageStates.Loading);//首次加载
        isLoading = true;//欲加载完成置为false
        // An empty list forces page 0 even for load-more. So when a refresh returned nothing, a
        // following load-more requests page 0 again.
        if (isRefresh || data == null || data.size() == 0)
            pageNum = 0;//刷新

        // isRefresh and initLoad are fixed now, but pageNum is read only when requestPage builds
        // the call on the request thread.
        runOnHttpThread(() -> requestPage(isRefresh, initLoad));
    }

    /**
     * Neither gesture counts as an initial load, so a failure after one shows a toast and keeps
     * the list on screen.
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            loadData(false, true);
        }

        @Override
        public void onLoadMore() {
            loadData(false, false);
        }
    };

    /**
     * Executes on the request thread. Both a null reply and a thrown exception are routed to
     * onError, which means a failure still posts a task that resets isLoading.
     */
    private void requestPage(final boolean isRefresh, final boolean initLoad) {
        try {
            FontApi service = HttpClient.createService(FontApi.class);
            // Arguments are list order, page and size, each as a string. The hottest list's first
            // page sends "1", "0", "20".
            FontProductList responseData = HttpClient.executeRequest(service.getZishuoList(String.valueOf(newOrHot), String.valueOf(pageNum), String.valueOf(PAGE_SIZE)));
            if (responseData != null)
                onFinished(isRefresh, responseData);
            else
                onError(isRefresh, initLoad);
        } catch (Exception e) {
            e.printStackTrace();
            onError(isRefresh, initLoad);
        }
    }

    /**
     * Resets isLoading and ends both the refresh and the load-more spinners. The data_bad_rl error
     * view appears only when isRefresh and initLoad are both true, that is, for a first load or a
     * retry. Other failures leave the list as it was and show a toast.
     */
    public void onError_QsThread_1(boolean isRefresh, boolean initLoad) {
        isLoading = false;
        rv_list.loadMoreComplete();
        rv_list.refreshComplete();
        if (isRefresh && initLoad) {
            showPageState(PageState.PageStates.Error);
        } else {
            ToastUtils.showText("数据加载失败");
        }
    }

    /**
     * Runs on the request thread, so the flags are posted inside a ProductErrorTask and no view is
     * touched here.
     */
    private void onError(boolean isRefresh, boolean initLoad) {
        QsThreadPollHelper.post(new ProductErrorTask(this, isRefresh, initLoad));
    }

    /**
     * On refresh the old items are dropped and the reply becomes the whole list, or the empty view
     * if it has no items. On load-more any non-empty reply is appended, and a reply shorter than a
     * full page ends the list.
     */
    public void onFinished_QsThread_0(boolean isRefresh, FontProductList responseData) {
        isLoading = false;//完成置为false
        if (isRefresh) {
            rv_list.refreshComplete();
            // filterData compares the reply against data, so emptying it first means no row of a
            // refreshed reply is filtered out as a duplicate.
            if (null != data)
                data.clear();

            if (responseData.data != null && responseData.data.size() > 0) {
                pageNum++;//页码++
                showPageState(PageState.PageStates.Normal);
                // The field now holds the newly built list, which the adapter receives and later
                // load-mores extend.
                this.data = filterData(responseData.data);
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            } else {
                showPageState(PageState.PageStates.Empty);
            }
        } else {
            rv_list.loadMoreComplete();
            FontProductList bean = responseData;
            // The page's rows join the list and the page counter moves on. Only a full page means more
            // may follow: anything shorter switches the list to its no-more state.
            if (bean.data != null && bean.data.size() > 0) {
                pageNum++;//非刷新 页码++
                data.addAll(filterData(responseData.data));
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
            // The list also ends when the reply is null or empty. For example, a page of 7 rows is
            // added and then no-more is set, while a full page of 20 keeps load-more enabled.
            if (bean.data == null || bean.data.size() < PAGE_SIZE) {
                ToastUtils.showText("没有更多了");
                rv_list.setNoMore(true);
                rv_list.setNoMoreHint("—— 我是底线 ——");
            }
        }
    }

    /**
     * Called from the request thread; the reply is wrapped in a FontProductFinishedRunnable and
     * posted for the view work.
     */
    private void onFinished(boolean isRefresh, FontProductList responseData) {
        QsThreadPollHelper.post(new FontProductFinishedRunnable(this, isRefresh, responseData));
    }

    /**
     * Returns the items of source, in their order, whose dynamicId does not match any item in
     * data. dynamicId must be non-null on each source item, since equals is called on it.
     * Duplicates inside a single reply all survive, because only data is searched. Each source
     * item is compared against every item in data.
     */
    private ArrayList<JavaUseFontPageData.FontProductInfo> filterData(ArrayList<JavaUseFontPageData.FontProductInfo> source) {
        ArrayList<JavaUseFontPageData.FontProductInfo> result = new ArrayList<>();
        for (JavaUseFontPageData.FontProductInfo itemData : source) {
            boolean isNotContain = true;
            for (JavaUseFontPageData.FontProductInfo temp : data) {
                if (itemData.dynamicId.equals(temp.dynamicId)) {
                    isNotContain = false;
                    break;
                }
            }
            if (isNotContain)
                result.add(itemData);
        }
        return result;
    }

    // 设置各种页面状态
    private void showPageState(PageState.PageStates pageStates) {
        // In every state one view is shown and the other four are hidden, so a single call fully
        // sets the screen.
        switch (pageStates) {
            case Empty:
                rv_list.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.VISIBLE);
                data_bad_rl.setVisibility(View.GONE);
                break;
            case Loading:
                rv_list.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.VISIBLE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.GONE);
                data_bad_rl.setVisibility(View.GONE);
                break;
            case Normal:
                rv_list.setVisibility(View.VISIBLE);
                layout_waiting.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.GONE);
                no_data_rl.setVisibility(View.GONE);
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
        }
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int contentViewLayoutId() {
        // This product list shares the draft list's layout, so the ids looked up in initView must
        // exist in it.
        return R.layout.fragment_main_fontdraft_list;
    }

    /**
     * Saves the context that initView passes to the LinearLayoutManager.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The key only has to exist; its value is ignored, so any isNew argument selects order 2.
        if (null != bundle && bundle.containsKey("isNew")) {
            newOrHot = 2;
        }
    }

    /**
     * Events of type 2 trigger a like update; every other type is ignored.
     */
    public void onEventMainThread(MessageEventRefresh event) {
        switch (event.getType()) {
            case 2:
                refreshGoodCount(event);
                break;
            default:
                break;
        }
    }

    /**
     * Scans for the first product whose productionId, as a string, equals the event's production
     * id and is not yet liked. It sets that product's isZan to "1" and redraws all rows. Scanning
     * stops after the first match, a null or empty id skips it, and exceptions are printed and
     * ignored.
     */
    private void refreshGoodCount(MessageEventRefresh event) {
        try {
            if (!TextUtils.isEmpty(event.getProduction_id())) {
                for (JavaUseFontPageData.FontProductInfo bean : data) {
                    if (("" + bean.productionId).equals(event.getProduction_id()) && !bean.isZan()) {
                        bean.isZan = "1";
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles taps on the no-network and error views. While still offline it shows the spinner
     * and, 500 ms later, the no-network view again, sending nothing. With a network it starts a
     * fresh first load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_net_rl:
            case R.id.data_bad_rl:
                if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {//仍无网络
                    showPageState(PageState.PageStates.Loading);
                    rv_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPageState(PageState.PageStates.NetError);
                        }
                    }, 500);
                } else {
                    loadData(true, true);
                }
                break;
        }
    }

    /**
     * Registers the fragment with the event plugin using a FontProductEventHandler for
     * MessageEventRefresh; unbindEventByQsPlugin undoes it.
     */
    @Override
    public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new FontProductEventHandler(this, MessageEventRefresh.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
