/*
 * Shows paged font search results for a keyword and falls back to a list of hot fonts when the
 * search finds nothing. A caller sets the keyword through lazyLoadDataByKeyWord, which runs the
 * first-page request through getOrRefreshData; scrolling to the bottom then triggers onLoadMore,
 * doLoadMore and further page requests. Responses are merged into mDataListInfo, or the hot list
 * is shown, and one of four panels is made visible: the list, the loading view, the no-network
 * view or the bad-data view. The fields page, isLoading and keyWord are shared across requests,
 * and each callback compares its own keyword with the current one so that late answers to an older
 * search are dropped.
 */
package com.dalnezo.makefont.main.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.JavaFontListHotNew;
import com.dalnezo.makefont.javaBean.SearchResultFonts;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringChecker;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchFontResult extends BaseFragment implements View.OnClickListener {


    /*UI*/
    private RelativeLayout layoutWaits;
    private RelativeLayout noNetRL;
    private RelativeLayout wrongDataRL;
    private XRecyclerView searchRV;

    /*Data*/
    private ArrayList<SearchResultFonts.SearchResultFont> hotData = new ArrayList<>();
    private SearchFontResultAdapter adapter;
    /**
     * Current search results, with a header placeholder at index 0 that is added when the first
     * page arrives.
     */
    private List<SearchResultFonts.SearchResultFont> mDataListInfo;
    private String keyWord = "";
    private int userID;
    private Context context;
    /**
     * Number of the last requested page, starting at 1 for each new search.
     */
    private int page;
    /**
     * Guards against a second load-more request while one is in flight; set in onLoadMore and
     * cleared by the callbacks for the current keyword.
     */
    private boolean isLoading;

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            //默认初始化知识有刷新没有业务逻辑实现
        }

        @Override
        public void onLoadMore() {
            // With no network, the footer spinner is stopped at once so the list does not stay
            // stuck in the loading state.
            if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                searchRV.loadMoreComplete();
            } else {
                if (isLoading) {
                    // 结束加载
                    searchRV.loadMoreComplete();
                } else {
                    isLoading = true;
                    doLoadMore();
                }
            }
        }
    };

    private void doLoadMore() {
        // Network state is checked again here, because the listener's earlier check and this call
        // are separate steps.
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            getDataFromServer(true);
        } else {
            searchRV.loadMoreComplete();
            ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    private void getDataFromServer(final Boolean isLoadMore) {

        // A fresh search jumps back to the top so that the new first page is seen from its start.
        if (!isLoadMore) {
            searchRV.scrollToPosition(0);
        }

        // For example, with page at 2 a load more asks for page 3, while any new search resets it
        // to 1.
        page = isLoadMore ? (page + 1) : 1;
        final String requestKeyWord = keyWord;
        String favoriteId = "";
        if (isLoadMore) {
            favoriteId = mDataListInfo.get(mDataListInfo.size() - 1)
                    .fontId;
        }
        // Turns load more back on, since an earlier empty result or a type of -1 may have switched
        // it off.
        searchRV.setLoadingMoreEnabled(true);


        FontRepository.getInstance().searchFonts(page + "", keyWord, new ResultCallback<SearchResultFonts>() {
            @Override
            public void onFailure(String errorMsg) {
                // The callback can arrive after the fragment has been detached, and any view work
                // then would act on a fragment with no host.
                if (!isAdded()) {
                    return;
                }
                // The footer is stopped before the keyword check, so it stops spinning even when
                // the answer belongs to an older search.
                if (isLoadMore) {
                    searchRV.loadMoreComplete();
                }
                if (!TextUtils.equals(requestKeyWord, keyWord)) {
                    return;
                }
                if (isLoadMore) {
                    // Undoes the increment from the request, so for example a failed page 3 leaves
                    // page at 2 and the next scroll asks for page 3 again.
                    page--;
                }
                // Cleared on every outcome of the current search so the next scroll to the bottom
                // can start a new load more.
                isLoading = false;
                if (!isLoadMore) {
                    showLoadingErrorViews();
                } else {
                    ToastUtils
                            .showWithDuration(context, "加载失败", ToastUtils.defaultDuration);
                }
            }

            @Override
            public void onSuccess(SearchResultFonts obj) {
                if (!isAdded()) {
                    return;
                }
                if (isLoadMore) {
                    searchRV.loadMoreComplete();
                }
                if (!TextUtils.equals(requestKeyWord, keyWord)) {
                    return;
                }
                isLoading = false;


                // A type of -1 is treated as no results, so the hot-font fallback is shown and
                // paging is switched off.
                if (obj.type == -1) {
                    searchRV.setLoadingMoreEnabled(false);
                    showNoDataPageViews();
                    return;
                }
                if (obj.list != null) {
                    if (obj.list.size() > 0) {
                        for (SearchResultFonts.SearchResultFont data : obj.list) {
                            // Each result's display image is reset before the list is handed to
                            // the adapter.
                            data.resetShowImageUrl();
                        }
                        if (!isLoadMore) {
                            // The first page replaces the list with a copy. A placeholder with the
                            // tip turned off is put at index 0, so the real results start at
                            // adapter position 1.
                            mDataListInfo = new ArrayList<>(obj.list);
                            SearchResultFonts.SearchResultFont data = new SearchResultFonts.SearchResultFont();
                            data.isNormalData = true;
                            data.showNoFontTip = false;
                            mDataListInfo.add(0,data);
                        } else {
                            mDataListInfo.addAll(obj.list);
                        }
                        showRightPageViews();
                        adapter.setFontList(mDataListInfo);
                        adapter.setDisplayKeyWord(obj.total);
                        adapter.notifyDataSetChanged();
                        // Pages hold up to 20 items, so a short page ends paging. For example, 13
                        // items sets no-more and shows the end hint, while exactly 20 allows
                        // another request.
                        searchRV.setNoMore(obj.list.size() < 20);
                        if (obj.list.size() < 20) {
                            searchRV.setNoMoreHint("无更多内容");
                        }
                    } else {

                        // An empty first page is a no-result search, whereas an empty later page
                        // only means that the end has been reached.
                        if (!isLoadMore) {
                            searchRV.setLoadingMoreEnabled(false);
                            showNoDataPageViews();
                        } else {
                            searchRV.setNoMore(true);
                            searchRV.setNoMoreHint("无更多内容");
                            ToastUtils
                                    .showWithDuration(context, "没有更多数据了", ToastUtils.defaultDuration);
                        }

                    }
                } else {
                    if (!isLoadMore) {
                        showLoadingErrorViews();
                    } else {
                        ToastUtils
                                .showWithDuration(context, "加载失败", ToastUtils.defaultDuration);
                    }
                }
            }
        });

    }


    /**
     * Fetches hot fonts with empty arguments and ignores any failure. On a non-empty answer it
     * fills hotData through setHotData and redraws the no-data page on the UI thread, so the list
     * that had only the tip now shows the fonts.
     */
    private void getHotDataIfnull() {
        FontApi font = HttpClient.createService(FontApi.class);
        HttpClient.enqueueCommonRequest(font.getHotFonts("", ""), new
                HttpCallback<JavaFontListHotNew>() {

                    @Override
                    public void onFailed(String msg) {

                    }

                    @Override
                    public void onSuccess(JavaFontListHotNew data) {
                        // The request can finish after the activity is gone, and getActivity()
                        // would then be null or finished.
                        if (getActivity() == null || !ActivityStack.isActivityAlive(getActivity())) {
                            return;
                        }


                        if (data != null && data.fontList != null && data.fontList.size() > 0) {
                            setHotData(data.fontList);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNoDataPageViews();
                                }
                            });
                        }
                    }
                });
    }

    private void initData() {
        // A placeholder with isNormalData off and showNoFontTip on becomes the first row of the
        // hot list, where it shows the no-result tip.
        SearchResultFonts.SearchResultFont data = new SearchResultFonts.SearchResultFont();
        data.isNormalData = false;
        data.showNoFontTip = true;
        hotData.add(data);
        getArguments();
        userID = UserSession.getInstance().getUserId();
    }

    private void initListener() {
        noNetRL.setOnClickListener(this);
        wrongDataRL.setOnClickListener(this);
    }

    @Override
    public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new FragmentSearchFontResultEventHandler(this, MessageEventRefresh.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        // Kept for toasts, analytics and the adapter, which all need a Context outside the view
        // callbacks.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_home_page_production;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);

        // initView(View) must run before initListener, because it assigns the panels that the
        // listener code uses, and the loading panel is shown until the first keyword arrives.
        initData();
        initView(view);
        initListener();

        showLoadingViews();

        return view;
    }

    public void lazyLoadDataByKeyWord(String data) {
        // Calls made before the views exist return without storing the keyword, so nothing is
        // searched until this is called again after view creation.
        if (null == searchRV || null == adapter) {
            return;
        }
        keyWord = data;
        adapter.setKeyWord(keyWord);
        getOrRefreshData();

    }

    /**
     * Looks up the panels and sets up the list as a vertical list with load more. Pull to refresh
     * is turned off, which is why the empty onRefresh is never needed.
     */
    private void initView(View view) {
        //加载中刷新
        layoutWaits = (RelativeLayout) view.findViewById(R.id.layout_waitings);
        //加载完成无网络界面
        noNetRL = (RelativeLayout) view.findViewById(R.id.no_net_rl);
        ImageView noDataIv = (ImageView) view.findViewById(R.id.no_data);

        noDataIv.setImageDrawable(getResources().getDrawable(R.drawable.nothing_product_event));

        wrongDataRL = (RelativeLayout) view.findViewById(R.id.data_bad_rl);
        searchRV = (XRecyclerView) view.findViewById(R.id.xrv_data_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRV.setLayoutManager(linearLayoutManager);

        searchRV.setRefreshProgressStyle(22);
        searchRV.setLoadingMoreProgressStyle(7);
        searchRV.setRefreshHeaderTopHeight(-100);
        searchRV.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));
        searchRV.setLoadingListener(loadingListener);
        searchRV.setPullRefreshEnabled(false);

        adapter = new SearchFontResultAdapter(context);
        searchRV.setAdapter(adapter);

    }

    private void showLoadingViews() {
        searchRV.setVisibility(View.GONE);
        layoutWaits.setVisibility(View.VISIBLE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.GONE);
    }


    /**
     * Shows the hot-font list in place of results. If it still holds only the tip, a fetch starts,
     * and that fetch calls back into this method once it has data. The analytics event is reported
     * only once hot fonts are present.
     */
    private void showNoDataPageViews() {
        if (hotData.size() <= 1) {
            getHotDataIfnull();
        }
        // This check runs separately from the one above it, because the fetch is asynchronous and
        // the list is still just the tip when this line runs after starting it.
        if (hotData.size() > 1) {
            AnalyticsEvents.reportEvent(context, null, 229);
        }
        adapter.setFontList(hotData);
        adapter.notifyDataSetChanged();
        searchRV.setVisibility(View.VISIBLE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.GONE);
    }

    private void showLoadingErrorViews() {
        searchRV.setVisibility(View.GONE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.VISIBLE);
    }

    private void showNoNetPageViews() {
        searchRV.setVisibility(View.GONE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.VISIBLE);
        wrongDataRL.setVisibility(View.GONE);
    }

    private void showRightPageViews() {
        searchRV.setVisibility(View.VISIBLE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.GONE);
    }


    public void getOrRefreshData() {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            showLoadingViews();
            getDataFromServer(false);
        } else {
            // Clears the guard so that load more is not left blocked once the network returns.
            isLoading = false;
            showNoNetPageViews();
        }
    }

    public void onEventMainThread(MessageEventRefresh event) {
        event.getType();
    }

    @Override
    public void onClick(View v) {
        // Both error panels act as retry buttons that start a fresh first-page search.
        switch (v.getId()) {
            case R.id.data_bad_rl:
            case R.id.no_net_rl: {
                if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    showLoadingViews();
                    getDataFromServer(false);
                } else {
                    // The loading panel is shown for 500 ms before the no-network panel comes
                    // back, so a tap while offline still gives visible feedback.
                    showLoadingViews();
                    searchRV.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoNetPageViews();
                        }
                    }, 500);
                }
                break;
            }
            default:
                break;
        }
    }




    public void setHotData(List<JavaFontListHotNew.JavaFontListHotNewItem> datas) {
        // Filling happens only while the list holds just the tip placeholder, so repeated
        // successful fetches do not append duplicates.
        if (hotData.size() == 1 && datas != null) {
            ArrayList<SearchResultFonts.SearchResultFont>  fonts = new ArrayList<SearchResultFonts.SearchResultFont>();
            for (JavaFontListHotNew.JavaFontListHotNewItem data : datas) {
                SearchResultFonts.SearchResultFont font = new SearchResultFonts.SearchResultFont();
                // The first image whose fileType equals "25" is stored back on the item as its
                // list image, and later matches are ignored.
                if (data.showImageList != null && data.showImageList.size() > 0) {
                    for (JavaFontListHotNew.JavaFontListHotNewItemImg img : data.showImageList) {
                        if ("25".equals(img.fileType)) {
                            data.showImageUrlInList = img.filePath;
                            break;
                        }
                    }
                }
                // The font image is copied only when non-empty, while the id and name are always
                // copied. No other fields reach the search-result item.
                if (!StringChecker.isEmpty(data.showImageUrlInList)) {
                    font.fontImage = data.showImageUrlInList;
                }
                font.fontId = data.fontId;
                font.fontName = data.fontName;
                fonts.add(font);
            }
            hotData.addAll(fonts);
        }
    }

}
