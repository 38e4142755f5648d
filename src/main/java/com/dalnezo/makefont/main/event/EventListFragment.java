/*
 * Shows one tab of an award event's font entries in a pull-to-refresh XRecyclerView, with the tab
 * chosen by the sort type read from the fragment arguments. All data comes through FontRepository:
 * loadAwardEvent runs at view creation for sort type 1, and requestList handles first-page
 * refreshes and, for sort type 3 only, paging by the last entry's ziku_id. A shared loading flag
 * and the cached dynamicList decide whether a request starts and which state panel appears. The
 * show* helpers switch between the list and its waiting, no-net, no-data and error panels. A vote
 * tap first checks the vote state and then submits if needed; the resulting VoteStateBean is
 * posted through EventHelper, and updateVoteState applies such a state to matching cached entries.
 */
package com.dalnezo.makefont.main.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.AwardEventBean;
import com.dalnezo.makefont.commbean.DynamicBean;
import com.dalnezo.makefont.commbean.ResultInfo;
import com.dalnezo.makefont.commbean.VoteStateBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class EventListFragment extends Fragment implements View.OnClickListener {
    private int actId;
    private String actName;
    private LoadCallback loadCallback;
    private XRecyclerView recyclerView;
    private RelativeLayout layoutWaiting, noNetLayout, noDataLayout, dataBadLayout;
    /**
     * Tab selector taken from the "sort_type" argument. Value 1 fetches the event detail when the
     * view is created, 3 pages in batches of 20, and any other value loads one list with load-more
     * turned off. It is also passed to the adapter as its rank mode and reported as "position" to
     * both listeners.
     */
    private int sortType;
    /**
     * Paging cursor holding the ziku_id of the last entry of the newest page as a string. Every
     * first-page request resets it to empty.
     */
    private String lastId;
    private int userId;
    private AwardFontsAdapter adapter;
    /**
     * Captured in onAttach and used for resources, starting activities and toasts in the
     * callbacks.
     */
    private Context context;
    private ScrollListener scrollListener;

    /**
     * Applies a vote result to the cached entries, but only when its state is "1". Each entry
     * whose ziku_id equals the parsed id gets the state and, if one is sent, the count. For
     * example, ziku_id "42", vote_state "1", vote_count "7" sets entry 42 to state 1 and count 7.
     * A state of "0" changes no entry, but the adapter is still redrawn.
     */
    void updateVoteState(VoteStateBean stateBean) {
        if (dynamicList == null || dynamicList.size() == 0) {
            return;
        }
        for (DynamicBean bean : dynamicList) {
            if (bean.ziku_id == Integer.parseInt(stateBean.ziku_id) && stateBean.vote_state.equalsIgnoreCase("1")) {
                bean.vote_state = Integer.parseInt(stateBean.vote_state);
                String voteCount = stateBean.vote_count;
                if (voteCount != null) {
                    bean.vote_count = Integer.parseInt(voteCount);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until initView has created the list.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Receives this tab's sortType, not an adapter position, together with the vertical delta from
     * onScrolled.
     */
    public interface ScrollListener {
        void onListScrolled(int position, int dy);
    }

    /**
     * result is 1 only when the detail fetch in loadAwardEvent fails. Every other call passes 0,
     * with a null bean whenever no event data came back.
     */
    public interface LoadCallback {
        void onDataLoaded(AwardEventBean awardEventBean, int position, int result);
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Starts a first-page load with the refresh header shown, but only if no request is in flight.
     * Pull refresh is switched on here and switched off again when the request finishes. Without
     * network it shows the no-net panel only when nothing is cached; otherwise it shows a toast
     * and keeps the current list.
     */
    void loadWhenVisible() {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            if (!loading) {
                loading = true;
                recyclerView.reset();
                showRightPageViews();
                recyclerView.scrollToPosition(0);
                recyclerView.setPullRefreshEnabled(true);
                recyclerView.showRefreshHeader();
                requestList(true, false);
            }
        } else {
            if (dynamicList == null || dynamicList.size() == 0) {
                showNoNetPageViews();
            } else {
                ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
            }
        }
    }

    /**
     * Clears the cursor and reloads the first page with refreshAward set to true. onRefresh has
     * already set loading before calling this. On the offline branch no request callback will run,
     * so this method clears loading and reports result 0 itself.
     */
    public void getOrRefreshData() {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            lastId = "";
            requestList(true, true);
        } else {
            loading = false;
            loadCallback.onDataLoaded(null, sortType, 0);
            if (dynamicList == null || dynamicList.size() == 0) {
                showNoDataPageViews();
            } else {
                ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
            }
        }
    }

    /**
     * Exposes the list so a host can track its scroll.
     */
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        // Stored before the super call so it is available to initView and to every later callback.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Both retry panels, error and no-net, route here. With network it reloads the first page.
     * Without network it shows the waiting panel for 500 ms and then returns to no-net.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.data_bad_rl || i == R.id.no_net_rl) {
            if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                lastId = "";
                showLoadingViewsOld();
                requestList(true, false);
            } else {
                showLoadingViewsOld();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetPageViews();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_production_old, container, false);
        // Must run before initView, because initView reads sortType to set the adapter mode and to
        // pick the first load.
        initData();
        initView(view);
        initListener();
        return view;
    }

    /**
     * Fetches the event detail, including its entry list, for actId and userId. Success reports
     * the bean with result 0, marks the list as complete with its bottom hint, and shows the
     * entries or the no-data panel. Failure reports result 1 and shows the error panel.
     */
    public void loadAwardEvent() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            showNoNetPageViews();
            return;
        }
        showLoadingViewsOld();
        FontRepository.getInstance().fetchAwardEventDetail("" + actId, "" + userId, new ResultCallback<AwardEventBean>() {
            @Override
            public void onFailure(String msg) {
                // Drops the answer if the view is gone or the fragment has been detached.
                if (recyclerView == null || !isAdded()) return;
                loadCallback.onDataLoaded(null, sortType, 1);
                showLoadingErrorViews();
            }

            @Override
            public void onSuccess(AwardEventBean bean) {
                if (recyclerView == null || !isAdded()) return;
                if (loadCallback != null) {
                    loadCallback.onDataLoaded(bean, sortType, 0);
                }
                // The detail response is one complete list, so load-more is turned off.
                recyclerView.setNoMore(true);
                recyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
                if (bean.dynamicList != null && bean.dynamicList.size() > 0) {
                    showRightPageViews();
                    dynamicList = bean.dynamicList;
                    adapter.replaceAwards(dynamicList);
                    adapter.notifyDataSetChanged();
                } else {
                    showNoDataPageViews();
                }
            }
        });
    }

    /**
     * Re-syncs the panels with the cache. With network and no cached entries it shows the waiting
     * panel and starts a load unless one is running; with cached entries it shows the list.
     * Offline it switches to no-net only when nothing is cached, leaving a filled list untouched.
     */
    void refreshViewsState() {
        if (recyclerView == null) return;
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            if (dynamicList == null || dynamicList.size() == 0) {
                showLoadingViewsOld();
                if (!loading) {
                    loading = true;
                    requestList(true, false);
                }
            } else {
                showRightPageViews();
            }
        } else {
            if (dynamicList == null || dynamicList.size() == 0) {
                showNoNetPageViews();
            }
        }
    }

    private void initData() {
        Bundle extras = getArguments();
        // Arguments are read only while the fragment is attached. userId is read again every time
        // the view is created.
        if (extras != null && isAdded()) {
            sortType = extras.getInt("sort_type");
            actId = extras.getInt("act_id");
            actName = extras.getString("act_name");
        }
        userId = UserSession.getInstance().getUserId();
    }

    private void initListener() {
        noNetLayout.setOnClickListener(this);
        dataBadLayout.setOnClickListener(this);
    }

    private void initView(View view) {
        layoutWaiting = view.findViewById(R.id.layout_waitings);
        noNetLayout = view.findViewById(R.id.no_net_rl);
        noDataLayout = view.findViewById(R.id.no_data_rl);
        dataBadLayout = view.findViewById(R.id.data_bad_rl);

        recyclerView = view.findViewById(R.id.xrv_data_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setRefreshHeaderTopHeight(-100);
        recyclerView.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));
        // This listener drives both pull refresh and load-more. Pull refresh stays disabled until
        // loadWhenVisible enables it.
        recyclerView.setLoadingListener(loadingListener);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new AwardFontsAdapter();
        adapter.setRankMode(sortType);
        adapter.setActionListener(itemActionListener);
        recyclerView.setAdapter(adapter);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        // Reserves a bottom margin of the width_60 dimension; requestLayout applies the changed
        // parameters.
        layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.width_60);
        recyclerView.requestLayout();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onListScrolled(sortType, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        // Sort type 1 loads the event detail right away. Other tabs stay on the waiting panel
        // until loadWhenVisible or refreshViewsState starts a request.
        if (sortType == 1) {
            loadAwardEvent();
        } else {
            showLoadingViewsOld();
        }
    }

    private void showLoadingErrorViews() {
        recyclerView.setVisibility(View.GONE);
        layoutWaiting.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        dataBadLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadingViewsOld() {
        recyclerView.setVisibility(View.GONE);
        layoutWaiting.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        dataBadLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike the other states, this one keeps the list visible beneath the no-data panel and
     * blanks its bottom hint.
     */
    private void showNoDataPageViews() {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setNoMoreHint("");
        layoutWaiting.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        dataBadLayout.setVisibility(View.GONE);
    }

    private void showNoNetPageViews() {
        recyclerView.setVisibility(View.GONE);
        layoutWaiting.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        dataBadLayout.setVisibility(View.GONE);
    }

    private void showRightPageViews() {
        recyclerView.setVisibility(View.VISIBLE);
        layoutWaiting.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        dataBadLayout.setVisibility(View.GONE);
    }

    // type: 1 avatar, 2 vote, 3 card
    private AwardFontsAdapter.OnAwardActionListener itemActionListener = new AwardFontsAdapter.OnAwardActionListener() {
        @Override
        public void onActionClick(DynamicBean bean, AwardFontsAdapter.AwardViewHolder holder, int type) {
            switch (type) {
                case 1: {
                    Intent intent = new Intent(context, ActivityHomePage.class);
                    intent.putExtra("targetUserId", bean.user_id);
                    context.startActivity(intent);
                    break;
                }
                case 2: {
                    // in_process ignores repeat vote taps on the same entry until a callback in
                    // the check-and-submit chain clears it.
                    if (bean.in_process) return;
                    bean.in_process = true;
                    checkVoteState(holder, bean);
                    break;
                }
                case 3: {
                    HashMap<String, String> map = new HashMap<>();
                    // Logs an analytics event tagged with the activity name before opening the
                    // draft detail for this ziku_id.
                    map.put("on_click", "集字活动-" + actName);
                    MobclickAgent.onEvent(context, AnalyticsEvents.eventNames[204], map);
                    FontDraftDetailActivity.start(context, bean.ziku_id + "");
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Submits a vote after checkVoteState found none. On an ok result with state "1" it updates
     * the entry and its holder in place, changing the count only when one is returned. It then
     * pulses the icon, tags the state with this tab's sortType as from_type and posts it through
     * EventHelper. Result codes 4 and 5 get their own toasts, and any other failure shows the
     * network toast.
     */
    private void voteForDynamic(final AwardFontsAdapter.AwardViewHolder holder, final DynamicBean bean) {
        FontRepository.getInstance().submitVote(bean.ziku_id, userId, new ResultCallback<ResultInfo<VoteStateBean>>() {
            @Override
            public void onFailure(String msg) {
                if (!isAdded()) return;
                bean.in_process = false;
                ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
            }

            @Override
            public void onSuccess(ResultInfo<VoteStateBean> result) {
                if (!isAdded()) return;
                if (result.isResultOk()) {
                    VoteStateBean voteStateBean = result.getInfo();
                    if (voteStateBean.vote_state.equalsIgnoreCase("1")) {
                        bean.vote_state = Integer.parseInt(voteStateBean.vote_state);
                        String voteCount = voteStateBean.vote_count;//不为空才更新view
                        if (voteCount != null) {
                            bean.vote_count = Integer.parseInt(voteCount);
                            holder.voteCountText.setText(context.getResources().getString(R.string.award_event_vote_num,
                                    NumberUtils.formatCount(bean.vote_count)));
                        }
                        holder.voteIcon.setBackgroundResource(R.drawable.icon_award_voted);
                        AnimationUtil.pulseImage(holder.voteIcon);
                        voteStateBean.from_type = sortType;
                        EventHelper.eventPost(voteStateBean);
                    }
                } else {
                    if (result.getResult() == 4) {
                        ToastUtils.showWithDuration(context, "无法投票，活动未开始", ToastUtils.defaultShortDuration);
                    } else if (result.getResult() == 5) {
                        ToastUtils.showWithDuration(context, "无法投票，活动已结束", ToastUtils.defaultShortDuration);
                    } else {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                    }
                }
                // Reached on every branch of an attached success, so a later tap can vote or check
                // again.
                bean.in_process = false;
            }
        });
    }

    /**
     * Asks whether this user has already voted for the entry. "0" hands off to voteForDynamic,
     * which keeps in_process set until its own callback runs. "1" applies the already-voted state
     * and count and posts the state, just as a successful vote does.
     */
    private void checkVoteState(final AwardFontsAdapter.AwardViewHolder holder, final DynamicBean bean) {
        FontRepository.getInstance().fetchVoteState(bean.ziku_id, userId, new ResultCallback<VoteStateBean>() {
            @Override
            public void onSuccess(VoteStateBean result) {
                if (!isAdded()) return;
                if (result.vote_state != null) {
                    if (result.vote_state.equalsIgnoreCase("0")) {
                        voteForDynamic(holder, bean);
                    } else if (result.vote_state.equalsIgnoreCase("1")) {
                        bean.vote_state = Integer.parseInt(result.vote_state);
                        holder.voteIcon.setBackgroundResource(R.drawable.icon_award_voted);
                        String voteCount = result.vote_count;//不为空才更新view
                        if (voteCount != null) {
                            bean.vote_count = Integer.parseInt(voteCount);
                            holder.voteCountText.setText(context.getResources().getString(R.string.award_event_vote_num,
                                    NumberUtils.formatCount(bean.vote_count)));
                        }
                        AnimationUtil.pulseImage(holder.voteIcon);
                        result.from_type = sortType;
                        EventHelper.eventPost(result);
                        bean.in_process = false;
                    }
                } else {
                    // A null state is treated as finished, so the entry accepts taps again.
                    bean.in_process = false;
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!isAdded()) return;
                bean.in_process = false;
                ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
            }
        });
    }

    /**
     * In-flight flag set before each first-page or load-more request and cleared in its callbacks.
     * While it is set, refreshViewsState and loadWhenVisible start nothing, and onRefresh and
     * onLoadMore end at once.
     */
    private boolean loading;
    public XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            LogUtil.logWarning("qHp", "onRefresh");
            if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                loadCallback.onDataLoaded(null, sortType, 0);
                ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                return;
            }
            if (loading) {
                loadCallback.onDataLoaded(null, sortType, 0);
                return;
            }
            loading = true;
            getOrRefreshData();
        }

        @Override
        public void onLoadMore() {
            if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                recyclerView.loadMoreComplete();
                ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                return;
            }
            //防止正在刷新的时候加载更多
            if (loading) {
                // Ends the footer's loading state without sending a request.
                recyclerView.loadMoreComplete();
                return;
            }
            loading = true;
            doLoadMore();
        }
    };

    /**
     * Asks requestList for the next page; only sortType 3 actually fetches one.
     */
    private void doLoadMore() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            recyclerView.loadMoreComplete();
            ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
            return;
        }
        requestList(false, false);
    }

    /**
     * When refresh is true, it fetches the first page. The repository answers either with
     * onAwardEvent, carrying a full event bean, or with onDynamicList, carrying bare entries. Both
     * replace the cache, end the refresh and disable pull refresh again. Only sortType 3 pages: a
     * page of 20 entries leaves load-more on, while 13 entries turn it off and show the bottom
     * hint. refreshAward is passed straight to the repository.
     */
    private void requestList(Boolean refresh, boolean refreshAward) {
        if (refresh) {
            // An empty cursor requests the list from its start.
            lastId = "";
            FontRepository.getInstance().fetchAwardEvents(sortType, refreshAward, "" + actId, "" + userId, lastId,
                    new FontRepository.DynamicListCallback() {
                        @Override
                        public void onError(String msg) {
                            if (!isAdded()) return;
                            loading = false;
                            loadCallback.onDataLoaded(null, sortType, 0);
                            recyclerView.refreshComplete();
                            recyclerView.setPullRefreshEnabled(false);
                            // The error panel replaces the content only when nothing is cached;
                            // otherwise the old list stays and a toast is shown.
                            if (dynamicList == null || dynamicList.size() == 0) {
                                showLoadingErrorViews();
                            } else {
                                ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                            }
                        }

                        @Override
                        public void onAwardEvent(AwardEventBean bean) {
                            if (!isAdded()) return;
                            loading = false;
                            if (loadCallback != null) {
                                loadCallback.onDataLoaded(bean, sortType, 0);
                            }
                            recyclerView.refreshComplete();
                            recyclerView.setPullRefreshEnabled(false);
                            // Tabs other than 3 receive everything at once, so the end hint is set
                            // before the result is inspected.
                            if (sortType != 3) {
                                recyclerView.setNoMore(true);
                                recyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
                            }
                            if (bean.dynamicList != null && bean.dynamicList.size() > 0) {
                                showRightPageViews();
                                if (sortType == 3) {
                                    recyclerView.setNoMore(bean.dynamicList.size() < 20);
                                    if (bean.dynamicList.size() < 20) {
                                        recyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
                                    }
                                }
                                // The last entry's ziku_id becomes the cursor for the next
                                // load-more.
                                lastId = "" + bean.dynamicList.get(bean.dynamicList.size() - 1).ziku_id;
                                dynamicList = bean.dynamicList;
                                adapter.replaceAwards(dynamicList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty answer replaces the cache with a new empty list, so
                                // later appends and vote updates see no stale entries.
                                dynamicList = new ArrayList<>();
                                adapter.replaceAwards(dynamicList);
                                adapter.notifyDataSetChanged();
                                showNoDataPageViews();
                            }
                        }

                        @Override
                        public void onDynamicList(ArrayList<DynamicBean> dynamicBeanArrayList) {
                            if (!isAdded()) return;
                            loading = false;
                            recyclerView.refreshComplete();
                            recyclerView.setPullRefreshEnabled(false);
                            if (sortType != 3) {
                                recyclerView.setNoMore(true);
                                recyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
                            }
                            if (dynamicBeanArrayList != null && dynamicBeanArrayList.size() > 0) {
                                showRightPageViews();
                                if (sortType == 3) {
                                    recyclerView.setNoMore(dynamicBeanArrayList.size() < 20);
                                    if (dynamicBeanArrayList.size() < 20) {
                                        recyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
                                    }
                                }
                                lastId = "" + dynamicBeanArrayList.get(dynamicBeanArrayList.size() - 1).ziku_id;
                                dynamicList = dynamicBeanArrayList;
                                adapter.replaceAwards(dynamicList);
                                adapter.notifyDataSetChanged();
                            } else {
                                dynamicList = new ArrayList<>();
                                adapter.replaceAwards(dynamicList);
                                adapter.notifyDataSetChanged();
                                showNoDataPageViews();
                            }
                        }
                    });
        } else {
            // Load-more exists only for sortType 3; other tabs set noMore on every first-page
            // load.
            if (sortType == 3) {
                FontRepository.getInstance().fetchAwardEvents(sortType, false, "" + actId, "" + userId, lastId,
                        new FontRepository.DynamicListCallback() {
                            @Override
                            public void onError(String msg) {
                                if (!isAdded()) return;
                                loading = false;
                                recyclerView.loadMoreComplete();
                                ToastUtils.showWithDuration(context, "加载失败", ToastUtils.defaultDuration);
                            }

                            @Override
                            public void onAwardEvent(AwardEventBean bean) {
                                // An event bean answering a page request only ends the spinner and
                                // adds nothing.
                                if (!isAdded()) return;
                                loading = false;
                                recyclerView.loadMoreComplete();
                            }

                            @Override
                            public void onDynamicList(ArrayList<DynamicBean> beanArrayList) {
                                if (!isAdded()) return;
                                loading = false;
                                recyclerView.loadMoreComplete();
                                if (beanArrayList != null && beanArrayList.size() > 0) {
                                    lastId = "" + beanArrayList.get(beanArrayList.size() - 1).ziku_id;
                                    // Fewer than 20 entries means this was the last page.
                                    recyclerView.setNoMore(beanArrayList.size() < 20);
                                    if (beanArrayList.size() < 20) {
                                        recyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
                                    }
                                    appendDynamics(beanArrayList);
                                } else {
                                    // An empty page ends paging and tells the user there is no
                                    // more.
                                    recyclerView.setNoMore(true);
                                    recyclerView.setNoMoreHint(getString(R.string.list_bottom_tip_one));
                                    ToastUtils.showWithDuration(context, "没有更多数据了", ToastUtils.defaultDuration);
                                }
                            }
                        });
            } else {
                // Other tabs end load-more without sending a request and clear the flag so later
                // loads can run.
                LogUtil.logWarning("qHp", "error: should not reach");
                loading = false;
                recyclerView.loadMoreComplete();
            }
        }
    }

    /**
     * Appends only the entries whose ziku_id is not already cached, checking each new entry
     * against the whole cache. For example, a cache of {5, 8} and a page of {8, 9} appends only 9.
     * The cache list is changed in place and then handed to the adapter again.
     */
    private void appendDynamics(ArrayList<DynamicBean> beanArrayList) {
        ArrayList<DynamicBean> newAwards = new ArrayList<>();
        for (DynamicBean bean : beanArrayList) {
            boolean existed = false;
            for (DynamicBean oldBean : dynamicList) {
                if (bean.ziku_id == oldBean.ziku_id) {
                    existed = true;
                    break;
                }
            }
            if (!existed) {
                newAwards.add(bean);
            }
        }
        dynamicList.addAll(newAwards);
        adapter.replaceAwards(dynamicList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Entries shown by the adapter. It is null before the first load, replaced on every first-page
     * result and extended by appendDynamics.
     */
    private ArrayList<DynamicBean> dynamicList;
}
