/*
 * Shows user search results for a keyword in a paged XRecyclerView and switches among four states:
 * loading, no network, data error and the list. lazyLoadDataByKeyWord stores the keyword and calls
 * getOrRefreshData, which fetches page 1. Scrolling to the end goes through onLoadMore and
 * doLoadMore to getDataFromServer(true) for the next page. Server replies are dropped when the
 * fragment is detached or the keyword changed meanwhile. An empty first page shows a placeholder
 * entry plus separately fetched recommended users. Follow events arriving through the qsbase event
 * plugin update follow state and counts in both lists.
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
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.SearchUserBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.SearchResultUsers;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchUserResult
        extends BaseFragment
        implements View.OnClickListener {

    private XRecyclerView searchRV; // 下拉刷新控件，内容为：搜索结果列表
    private RelativeLayout layoutWaits; // 加载中
    private RelativeLayout noNetRL; // 无网络
    private RelativeLayout wrongDataRL;// 数据异常

    /**
     * True while a load-more request is in flight; onLoadMore sets it, callbacks for the current
     * keyword clear it, and getOrRefreshData clears it when offline. A second scroll to the end
     * therefore does not send a duplicate page request.
     */
    private boolean isLoading;
    /**
     * Reset to 1 for each new search. A load-more increments it before the request, and a failed
     * load-more decrements it so the same page is asked for again.
     */
    private int page; // 请求第几页
    // 推荐用户请求计数，用于丢弃过期请求的回调
    private int requestCount;

    private Context context;
    private SearchUserAdapter adapter;

    private String keyWord = ""; // 当前搜索关键字

    /**
     * Read from UserSession in initData and sent with both the name search and the recommendation
     * request.
     */
    private int userID;

    /**
     * Shown in place of results when the first page is empty: a header entry at index 0 followed
     * by recommended users. It is cleared and refilled on each empty result.
     */
    private ArrayList<SearchResultUsers.SearchResultUser> recommendData = new ArrayList<>();
    /**
     * Current search rows with a header entry at index 0. After a first page it is the server's
     * own list object, and later pages are appended to it.
     */
    private List<SearchResultUsers.SearchResultUser> mDataListInfo;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // The base class inflates contentViewLayoutId. The helpers run in this order because
        // initListener needs the views that initView(result) looks up.
        View result = super.initView(inflater, container);

        initData();
        initView(result);
        initListener();

        // The loading page stays until a keyword arrives through lazyLoadDataByKeyWord or a retry
        // click.
        showLoadingViews();
        return (result);
    }

    @Override
    public int contentViewLayoutId() {
        return (R.layout.fragment_home_page_production);
    }

    @Override
    public boolean isOpenViewState() {
        return (false);
    }


    private void initData() {

        if (getArguments() != null && isAdded()) {
            SearchUserBean bean = new SearchUserBean();
            bean.isNormalData = false;
            bean.showNoFontTip = true;
        }

        // Advancing requestCount here makes any recommendation reply started before this view was
        // built count as stale.
        requestCount++;
        userID = UserSession.getInstance().getUserId();
    }


    private void initListener() {
        noNetRL.setOnClickListener(this);
        wrongDataRL.setOnClickListener(this);
    }

    private void initView(View result) {
        layoutWaits = result.findViewById(R.id.layout_waitings);
        noNetRL = result.findViewById(R.id.no_net_rl);
        ImageView no_data = result.findViewById(R.id.no_data);
        no_data.setImageDrawable(getResources().getDrawable(R.drawable.nothing_product_event));
        wrongDataRL = result.findViewById(R.id.data_bad_rl);

        // 搜素结果列表
        searchRV = result.findViewById(R.id.xrv_data_list);
        searchRV.setClipChildren(false);
        searchRV.setClipToPadding(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRV.setLayoutManager(layoutManager);

        searchRV.setRefreshProgressStyle(22);
        searchRV.setLoadingMoreProgressStyle(7);
        searchRV.setRefreshHeaderTopHeight(-100);
        searchRV.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));
        searchRV.setLoadingListener(loadingListener);
        // With pull-to-refresh off, the empty onRefresh is not reached by a pull gesture, and
        // paging happens only through onLoadMore.
        searchRV.setPullRefreshEnabled(false);

        adapter = new SearchUserAdapter(context);
        searchRV.setAdapter(adapter);
    }

    private XRecyclerView.LoadingListener loadingListener =
            new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    // Each early return still calls loadMoreComplete so the footer stops spinning
                    // and the list can trigger load-more again later.
                    if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                        ToastUtils.showResIdWithDuration(
                                context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        searchRV.loadMoreComplete();
                        return;
                    }
                    if (isLoading) {
                        searchRV.loadMoreComplete();
                        return;
                    }
                    isLoading = true;
                    doLoadMore();
                }
            };

    private void doLoadMore() {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            getDataFromServer(true);
        } else {
            searchRV.loadMoreComplete();
            ToastUtils.showResIdWithDuration(
                    getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    /**
     * Starts a fresh search at page 1 behind the loading page. Without network it shows the
     * no-network page, whose click handler in onClick retries.
     */
    public void getOrRefreshData() {

        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            showLoadingViews();
            getDataFromServer(false);
        } else {
            isLoading = false;
            showNoNetPageViews();
        }
    }


    /**
     * loadMore true requests the next page and appends to it; false scrolls to the top, requests
     * page 1 and replaces the rows. Example: after pages 1 and 2, a load-more asks for page 3, and
     * if it fails page goes back to 2.
     */
    private void getDataFromServer(final Boolean loadMore) {


        if (!loadMore) searchRV.scrollToPosition(0);
        page = loadMore ? ++page : 1;
        searchRV.setLoadingMoreEnabled(true);
        // The keyword is captured so each callback can compare it with the current one and ignore
        // a reply for an older search. The footer is completed before that check so it stops even
        // for a stale reply.
        final String requestKeyWord = keyWord;
        FontRepository.getInstance().searchUsersByName(userID, page, keyWord, new ResultCallback<SearchResultUsers>() {
            @Override
            public void onFailure(String message) {
                // Views and context are not touched once the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                if (loadMore) {
                    searchRV.loadMoreComplete();
                }
                if (!TextUtils.equals(requestKeyWord, keyWord)) {
                    return;
                }
                if (loadMore) {
                    page--;
                }
                isLoading = false;
                // A failed first page replaces the screen with the clickable data-error page. A
                // failed later page only shows a toast and keeps the rows already loaded.
                if (!loadMore) {
                    showLoadingErrorViews();
                } else {
                    ToastUtils.showWithDuration(context,
                            "加载失败", ToastUtils.defaultDuration);
                }
            }

            @Override
            public void onSuccess(SearchResultUsers bean) {
                if (!isAdded()) {
                    return;
                }
                if (loadMore) {
                    searchRV.loadMoreComplete();
                }
                if (!TextUtils.equals(requestKeyWord, keyWord)) {
                    return;
                }
                isLoading = false;
                // A null bean or list counts as a failure. An empty list means no results on the
                // first page, or no further pages on a load-more.
                if (bean != null && bean.list != null) {

                    if (bean.list.size() > 0) {
                        final int fetchedCount = bean.list.size();
                        if (!loadMore) {
                            mDataListInfo = bean.list;
                            // This header is marked isNormalData true and showNoFontTip false, the
                            // opposite of the header built in showNoDataPageViews.
                            SearchResultUsers.SearchResultUser headerItem = new SearchResultUsers.SearchResultUser();
                            headerItem.isNormalData = true;
                            headerItem.showNoFontTip = false;
                            mDataListInfo.add(0, headerItem);
                        } else {
                            mDataListInfo.addAll(bean.list);
                        }
                        showRightPageViews();
                        adapter.setUsers(mDataListInfo);
                        adapter.setFontKeyword(bean.total);
                        adapter.notifyDataSetChanged();
                        // Pages hold 20 entries, so a shorter page is the last. The count is
                        // taken before any header entry is inserted.
                        searchRV.setNoMore(fetchedCount < 20);
                        if (fetchedCount < 20) {
                            searchRV.setNoMoreHint("无更多内容"); // 显示没有更多了
                        }

                    } else { // 列表数据为空
                        if (!loadMore) { // 首次加载
                            // Load-more is turned off so the recommendation list cannot trigger a
                            // search page request; getDataFromServer turns it on again for the
                            // next search.
                            searchRV.setLoadingMoreEnabled(false);
                            showNoDataPageViews(); // 数据为空的提示，展示好友推荐

                        } else {
                            searchRV.setNoMore(true);
                            searchRV.setNoMoreHint("无更多内容"); // 显示没有更多了
                            ToastUtils.showWithDuration(context,
                                    "没有更多数据了", ToastUtils.defaultDuration);
                        }
                    }
                } else {
                    if (!loadMore) { // 首次加载
                        showLoadingErrorViews();
                    } else {
                        ToastUtils.showWithDuration(context,
                                "加载失败", ToastUtils.defaultDuration);
                    }
                }
            }
        });

    }

    /**
     * 展示正常的页面，也就是有数据的页面
     */
    private void showRightPageViews() {

        searchRV.setVisibility(View.VISIBLE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.GONE);
    }

    /**
     * 展示数据异常的页面
     */
    private void showLoadingErrorViews() {

        searchRV.setVisibility(View.GONE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.VISIBLE);
    }

    /**
     * 展示无网络的页面
     */
    private void showNoNetPageViews() {

        searchRV.setVisibility(View.GONE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.VISIBLE);
        wrongDataRL.setVisibility(View.GONE);
    }

    /**
     * 数据加载中的页面
     */
    private void showLoadingViews() {

        searchRV.setVisibility(View.GONE);
        layoutWaits.setVisibility(View.VISIBLE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_net_rl: // 无网络
            case R.id.data_bad_rl: // 数据异常
                // Both retry targets share one path. Offline, the loading page is shown for 500 ms
                // and then the no-network page returns.
                boolean isNetAvailable = NetworkState.isNetworkAvailable(MainApplication.getInstance2());
                if (isNetAvailable) { // 有网络
                    showLoadingViews(); // 展示加载中的页面
                    getDataFromServer(false); // 请求数据
                } else {
                    showLoadingViews();
                    searchRV.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoNetPageViews();
                        }
                    }, 500);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按关键字加载搜索结果
     */
    public void lazyLoadDataByKeyWord(String keyWord) {
        // Ignored until initView has created the list and adapter, so a keyword sent before that
        // is dropped rather than stored.
        if (searchRV == null || adapter == null) return;
        // Updating keyWord before the request makes replies for the previous keyword stale in the
        // callbacks' comparison.
        this.keyWord = keyWord;
        adapter.setKeyword(this.keyWord);
        getOrRefreshData();
    }

    // 关注、取关 通知刷新列表
    public void onEventMainThread(MessageEventRefresh event) {
        // Only type 3 is handled as a follow change; other event types are ignored.
        if (event.getType() == 3) {
            refreshRelationShip(event.getTarget_id(), event.getGz_state());
        }
    }

    /**
     * Applies a follow change to every entry whose userId matches, in both the search rows and the
     * recommendation list, then redraws once if anything matched.
     */
    public void refreshRelationShip(String targetId, int gzState) {
        if (searchRV == null || TextUtils.isEmpty(targetId)) {
            return;
        }

        boolean refresh = false;

        if (mDataListInfo != null && mDataListInfo.size() > 0) {
            for (SearchResultUsers.SearchResultUser dt : mDataListInfo) {
                if (targetId.equals(String.valueOf(dt.userId))) {
                    // followState ends as "1" for gzState 0, "0" for 1 or -1, and the number's own
                    // digits for any other value. The follower count drops by one only for -1 and
                    // rises by one otherwise, never below 0: a count of 0 with -1 stays 0, and 5
                    // with 1 becomes 6.
                    dt.followState = gzState == -1 ? "0" : String.valueOf(gzState);
                    if (gzState == 0) {
                        dt.followState = "1";
                    } else if (1 == gzState) {
                        dt.followState = "0";
                    }
                    dt.userFollowCount = gzState == -1 ? dt.userFollowCount - 1 : dt.userFollowCount + 1;
                    if (dt.userFollowCount < 0) {
                        dt.userFollowCount = 0;
                    }
                    refresh = true;
                }
            }
        }
        for (SearchResultUsers.SearchResultUser dt : recommendData) {
            if (targetId.equals(String.valueOf(dt.userId))) {
                dt.followState = gzState == -1 ? "0" : String.valueOf(gzState);
                if (gzState == 0) {
                    dt.followState = "1";
                } else if (1 == gzState) {
                    dt.followState = "0";
                }
                dt.userFollowCount = gzState == -1 ? dt.userFollowCount - 1 : dt.userFollowCount + 1;
                if (dt.userFollowCount < 0) {
                    dt.userFollowCount = 0;
                }
                refresh = true;
            }
        }
        if (adapter != null && refresh) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 列表数据为空，展示好友推荐
     */
    private void showNoDataPageViews() {

        // Shows a single header entry with the no-result tip right away; recommended users are
        // appended when the request below returns.
        recommendData.clear();
        SearchResultUsers.SearchResultUser bean = new SearchResultUsers.SearchResultUser();
        bean.isNormalData = false;
        bean.showNoFontTip = true;
        recommendData.add(bean);
        adapter.setUsers(recommendData);
        adapter.notifyDataSetChanged();

        searchRV.setVisibility(View.VISIBLE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.GONE);

        // requestId tags this request. A later empty search bumps requestCount, so only the newest
        // recommendation reply is applied.
        final int requestId = ++requestCount;
        FontRepository.getInstance().searchUserById(userID, new ResultCallback<SearchResultUsers>() {
            @Override
            public void onSuccess(SearchResultUsers bean) {
                if (!isAdded() || requestId != requestCount) {
                    return;
                }

                // Fewer than 10 recommended users are discarded, leaving only the header.
                if (bean == null || bean.userList == null || bean.userList.size() < 10) {
                    return;
                }

                AnalyticsEvents.reportEvent(context, null, 229);

                recommendData.addAll(bean.userList);

                // Unless exactly 20 users arrived, the list is cut to 11 entries, the header plus
                // 10 users. Example: 15 users give 16 entries, trimmed to 11; 20 users give 21
                // entries, all kept.
                if (bean.userList.size() != 20) {
                    while (recommendData.size() > 11) {
                        recommendData.remove(recommendData.size() - 1);
                    }
                }
                adapter.setUsers(recommendData);
                adapter.notifyDataSetChanged();
            }

            // A failed recommendation request leaves the header-only list in place.
            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers a handler that routes MessageEventRefresh events to onEventMainThread;
        // unbindEventByQsPlugin removes it.
        EventHelper.register(this, new EventHandler[]{
                new FragmentSearchUserResultEventHandler(this, MessageEventRefresh.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
