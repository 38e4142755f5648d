/*
 * Shows one event's works as a paged list. Pages come from ProductRepository.fetchEvents, keyed by
 * actId, sortType, the user id and a cursor (lastId, lastDate) taken from the last loaded item.
 * Taps on an item go through itemListener to a profile, a follow change, a like, a share or a
 * detail screen. Like and follow results are posted as MessageEventRefresh events, and
 * onEventMainThread applies incoming events to the shared mDataListInfo list before notifying the
 * adapter. The isLoading flag keeps loads from overlapping, and the show…Old methods toggle five
 * views so that one state page is visible.
 */
package com.dalnezo.makefont.main.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.ShareUrls;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.DynamicBean;
import com.dalnezo.makefont.commbean.EventBean;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.RelationCallback;
import com.dalnezo.makefont.main.social.RelationLogic;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.product.ProductDetailActivityNew;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.ShareDialogs;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentProductEvent extends BaseFragment implements View.OnClickListener {
    /**
     * LOADING_COMPLETE and LOADING_ERROR are passed as the state argument to DataListener;
     * ANIMATION_OUT and ANIMATION_IN are passed to AnimationListener.
     */
    public static final int LOADING_COMPLETE = 0;
    public static final int LOADING_ERROR = 1;
    public static final int ANIMATION_OUT = 2;
    public static final int ANIMATION_IN = 3;
    /**
     * Read from the "sort_type" argument. It is sent with every fetch, picks the adapter's
     * secondary mode and the analytics id used when a detail screen is opened, and is passed back
     * to both outer listeners.
     */
    private int sortType;
    private XRecyclerView productionLV;
    /**
     * Shared by the paging code, the adapter and every event handler. A refresh replaces it with
     * the server's list object, and a load-more appends to it.
     */
    private ArrayList<DynamicBean> mDataListInfo = new ArrayList<>();
    private DynamicFeedAdapter adapter;
    private RelativeLayout layoutWaits;
    private RelativeLayout noNetRL;
    private RelativeLayout noDataRL;
    private RelativeLayout wrongDataRL;
    private int userID;
    /**
     * lastId and lastDate form the paging cursor. Both are reset to "" before a first-page load
     * and then set from the last item of each page or from the list's new last item after a
     * delete.
     */
    private String lastId;
    private String lastDate;
    private Context context;

    /**
     * Set before a refresh, load-more or reload starts, and cleared in the result callbacks. This
     * stops a second request from starting while one is running.
     */
    private boolean isLoading;
    private String actName;
    private int actId;
    private AnimationListener aniListener;
    /**
     * Blocks repeated like taps until zanProduct has an answer from the server or fails.
     */
    private boolean waitingFavor = false;

    /**
     * Callbacks from XRecyclerView's refresh header and load-more footer; pull-to-refresh is
     * disabled in initView(view).
     */
    public XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            LogUtil.logWarning("qHp", "onRefresh");
            // 刷新数据
            if (!NetworkState.isNetworkAvailable(MainApplication.getAppContext())) {
                // With no network, the outer listener gets an error and no request is made.
                dataListener.onDataResult(null, sortType, LOADING_ERROR);
                return;
            }

            if (!isLoading) {
                isLoading = true;
                getOrRefreshData();
            } else {
                // A refresh while another load is running is reported as an error rather than
                // queued.
                dataListener.onDataResult(null, sortType, LOADING_ERROR);
            }

        }

        @Override
        public void onLoadMore() {
            // 加载更多数据
            if (!NetworkState.isNetworkAvailable(MainApplication.getAppContext())) {
                // loadMoreComplete closes the footer spinner, so a skipped load-more does not
                // leave it spinning.
                productionLV.loadMoreComplete();
                return;
            }
            if (!isLoading) {
                isLoading = true;
                doLoadMore();
            } else {
                productionLV.loadMoreComplete();
            }
        }
    };
    /**
     * Dispatches item actions by number: 1 opens the author's home page, 2 toggles follow, 3
     * likes, 4 shares, 5 opens the work's detail screen.
     */
    private DynamicFeedAdapter.OnFeedActionListener itemListener = new DynamicFeedAdapter.OnFeedActionListener() {
        @Override
        public void onAction(final DynamicBean dynamicBean, final DynamicFeedAdapter.FeedViewHolder holder, int actionType) {
            Intent intent;
            switch (actionType) {
                case 1:
                    intent = new Intent(context, ActivityHomePage.class);
                    intent.putExtra("targetUserId", dynamicBean.user_id);
                    context.startActivity(intent);
                    break;
                case 2:
                    // A gz_state of 1 sends state "0" right away. Any other value first asks for
                    // confirmation and sends "1" only when button 1 is chosen. refreshRelationShip
                    // stores a -1 reply as 1, so such an item goes back to the branch without a
                    // dialog.
                    if (dynamicBean.gz_state == 1) { // 关注
                        updateFavorStatus(dynamicBean.user_id + "", "0");
                        AnalyticsEvents.reportEvent(context, null, 132);
                    } else {// 已关注
                        CommonDialog dialog = new CommonDialog();
                        dialog.setTitle(R.string.tip_dlg_title)
                                .setMessage("\u60a8\u786e\u5b9a\u53d6\u6d88\u5173\u6ce8\u5417\uff1f")
                                .setPositiveButton(1, "\u786e\u5b9a").setNegativeButton(
                                2, "\u53d6\u6d88").setOnClickListener(new BaseDialog.ClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 1) {
                                    updateFavorStatus(dynamicBean.user_id + "", "1");
                                    AnalyticsEvents.reportEvent(context, null, 133);
                                }
                            }
                        }).setCancelAble(false);

                        // The dialog cannot be cancelled, so only one of its two buttons closes
                        // it.
                        dialog.show(getActivity());
                    }
                    break;
                case 3:
                    // Taps that arrive while waitingFavor is set are dropped; the flag is cleared
                    // by zanProduct on its worker thread.
                    if (waitingFavor) {
                        return;
                    }
                    waitingFavor = true;
                    getProductZanStatus(holder, dynamicBean);
                    break;
                case 4:
                    String shareUrl = ShareUrls.buildWorkDetailUrl(dynamicBean.product_id, dynamicBean.ziku_name);
                    // The title is the product name followed by each typeface name wrapped in '#'.
                    // For a work named "A" with typefaces "X" and "Y", the title is "A#X##Y#".
                    StringBuilder shareTitle = new StringBuilder();
                    if (dynamicBean.product_name != null) {
                        shareTitle.append(dynamicBean.product_name);
                    }
                    if (dynamicBean.zikuarr != null && dynamicBean.zikuarr.size() > 0) {
                        for (TypefaceBean bean : dynamicBean.zikuarr) {
                            shareTitle.append("#").append(bean.getZikuName()).append("#");
                        }
                    }
                    ShareDialogs.showShareDialog(context, shareUrl, dynamicBean.product_square, false, "\u6765\u81ea" + UserSession.getInstance().getUserName(), shareTitle.toString(), 2, dynamicBean.product_id);

                    break;
                case 5:
                    // A separate analytics id is reported for sortType 1 and 2, and none for other
                    // values, before the Umeng event that carries actName.
                    switch (sortType) {
                        case 1:
                            AnalyticsEvents.reportEvent(context, null, 194);
                            break;
                        case 2:
                            AnalyticsEvents.reportEvent(context, null, 195);
                            break;
                        default:
                            break;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("on_click", "\u5b57\u8bf4\u6d3b\u52a8-" + actName);
                    MobclickAgent.onEvent(context, AnalyticsEvents.eventNames[204], map);
                    context.startActivity(new Intent(context, ProductDetailActivityNew.class).putExtra("production_id", dynamicBean.product_id));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the HTTP thread that getProductZanStatus posts to, and blocks there on the like
     * request. The data model is updated on that thread, while view changes and the event post go
     * through likeIcon.post onto the UI thread.
     */
    private void zanProduct(final DynamicBean dynamicBean, final DynamicFeedAdapter.FeedViewHolder holder) {
        try {
            final CommonResponse response = HttpClient.executeRequest(
                    HttpClient.createService(FontApi.class).likeProduction(dynamicBean.product_id));
            // Cleared as soon as the request returns, whatever the result, so the next tap can try
            // again.
            waitingFavor = false;
            if (response != null && response.isResponseOK() && response.data != null) {
                if (((FavourBean) response.data).hasAlreadyZan()) {
                    ToastUtils.showText("\u60a8\u5df2\u8d5e\u8fc7");
                }
                // A server zanState of "1" becomes is_good 0. refreshGoodCount skips beans whose
                // is_good is already 0, so the event posted below does not update this same bean a
                // second time.
                dynamicBean.is_good = "1".equals(((FavourBean) response.data).zanState) ? 0 : 1;
                dynamicBean.good_count = ((FavourBean) response.data).zanCount;
                if (holder.likeIcon != null) {
                    // The count and icon are updated, and the refresh event is posted, only when
                    // the holder has a like icon.
                    holder.likeIcon.post(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            FavourBean favour = (FavourBean) response.data;
                            // Holders are recycled. The tag check makes sure the row is still
                            // bound to the liked bean before its count and icon change.
                            if (holder.itemView.getTag(R.id.adapter_item_object) == dynamicBean) {
                                holder.likeCountView.setText(NumberUtils.formatCount(favour.zanCount));
                                holder.likeIcon.setBackgroundResource(R.drawable.dian_zan_p);
                                AnimationUtil.pulseImage(holder.likeIcon);
                            }
                            // Other screens, and this one through onEventMainThread type 2, pick
                            // up the new like count from this event.
                            EventHelper.eventPost(new MessageEventRefresh(2, null, favour.productionId, favour.zanCount));
                        }
                    });
                }
            } else {
                ToastUtils.showResId(R.string.network_bad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showResId(R.string.network_bad);
            waitingFavor = false;
        }
    }


    /**
     * Handles event type 6. When the work is in the list it is removed, the adapter is refreshed,
     * and either the no-data page is shown or the cursor is moved to the new last item.
     */
    private void deleteProduct(String proId) {
        if (productionLV != null && adapter != null && isAdded()) {
            for (DynamicBean bean : mDataListInfo) {
                if (proId.equals(bean.product_id)) {
                    // Returning right after the removal means the for-each iterator never steps
                    // past a changed list.
                    mDataListInfo.remove(bean);
                    adapter.setItems(mDataListInfo);
                    adapter.notifyDataSetChanged();
                    if (mDataListInfo.size() == 0) {
                        showNoDataPageViewsOld();
                    } else {
                        // Keeping the cursor on the new last item lets the next load-more continue
                        // after it, not after the deleted work.
                        lastId = mDataListInfo.get(mDataListInfo.size() - 1).product_id;
                        lastDate = String.valueOf(mDataListInfo.get(mDataListInfo.size() - 1).date);
                    }
                    return;
                }
            }
        }
    }

    private void doLoadMore() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getAppContext())) {
            productionLV.loadMoreComplete();
            ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
            return;
        }
        getDataFromServer(Boolean.FALSE);
    }

    /**
     * refresh=true loads the first page and replaces the list, while false appends the next page
     * after the cursor. The callbacks return early when the fragment is no longer added, because
     * they touch views and the context.
     */
    private void getDataFromServer(final Boolean refresh) {
        ProductRepository.getInstance().fetchEvents(userID, actId, lastId, lastDate, sortType, new ResultCallback<EventBean>() {

            @Override
            public void onFailure(String resultMsg) {
                if (!isAdded()) {
                    return;
                }
                // A failed refresh tells the outer listener LOADING_ERROR, while a failed
                // load-more only closes the footer.
                if (refresh) {
                    dataListener.onDataResult(null, sortType, LOADING_ERROR);
                    // A failed refresh switches to the no-data page; a failed load-more keeps the list.
                    showNoDataPageViewsOld();
                } else {
                    productionLV.loadMoreComplete();
                }
                isLoading = false;
            }

            @Override
            public void onSuccess(EventBean eventBean) {
                if (!isAdded()) {
                    return;
                }
                if (refresh) {
                    if (dataListener != null) {
                        dataListener.onDataResult(eventBean, sortType, LOADING_COMPLETE);
                    }
                } else {
                    productionLV.loadMoreComplete();
                }

                // The response counts as a failure if the list, the activity picture or the
                // content is null, even when the list itself has items.
                if (eventBean == null || eventBean.production_list == null || eventBean.getActivity_pic() == null || eventBean.getContent() == null) {
                    // An error page is shown only when a refresh fails with nothing on screen.
                    // With items already shown, the list stays and a toast is shown.
                    if (mDataListInfo == null || mDataListInfo.size() == 0) {
                        if (refresh) {
                            showLoadingErrorViewsOld();
                        } else {
                            ToastUtils.showWithDuration(context, "\u52a0\u8f7d\u5931\u8d25", ToastUtils.defaultDuration);
                        }
                    } else {
                        if (refresh) {
                            showRightPageViewsOld();
                        }
                        ToastUtils.showWithDuration(context, "\u52a0\u8f7d\u5931\u8d25", ToastUtils.defaultDuration);
                    }
                    isLoading = false;
                } else {
                    // 刷新或者加载更多
                    if (eventBean.production_list != null && eventBean.production_list.size() > 0) {
                        if (!TextUtils.isEmpty(eventBean.getAct_name())) {
                            actName = eventBean.getAct_name();
                        }

                        showRightPageViewsOld();
                        for (DynamicBean bean : eventBean.production_list) {
                            // Every loaded item is marked type 2. refreshGoodCount and
                            // refreshShareCount only change items marked this way.
                            bean.type = 2;
                        }
                        lastId = eventBean.production_list.get(eventBean.production_list.size() - 1).product_id;
                        lastDate = String.valueOf(eventBean.production_list.get(eventBean.production_list.size() - 1).date);
                        if (refresh) {
                            productionLV.setNoMore(false);
                            // On refresh the list field takes the server's list object itself, and
                            // later load-mores append to that object.
                            mDataListInfo = eventBean.production_list;
                            adapter.setItems(mDataListInfo);
                            adapter.notifyDataSetChanged();
                        } else {
                            mDataListInfo.addAll(eventBean.production_list);
                            // A page with fewer than 20 items ends paging. A page of 12 sets
                            // noMore to true; a page of 20 leaves it false and allows another
                            // load.
                            productionLV.setNoMore(eventBean.production_list.size() >= 20 ? false : true);
                            adapter.setItems(mDataListInfo);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty first page shows the no-data page. An empty later page marks
                        // the end of the list and shows a toast.
                        if (refresh) {
                            showNoDataPageViewsOld();
                        } else {
                            productionLV.setNoMore(true);
                            ToastUtils.showWithDuration(context, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86", ToastUtils.defaultDuration);
                        }
                    }
                    isLoading = false;
                }
            }
        });
    }

    private void getProductZanStatus(DynamicFeedAdapter.FeedViewHolder holder, DynamicBean dynamicBean) {
        // Moves the blocking like request off the UI thread.
        TaskExecutor.runOnHttpThread(() -> zanProduct(dynamicBean, holder));
    }

    private void initData() {
        Bundle arguments = getArguments();
        // Arguments are read only when present and the fragment is added; otherwise sortType and
        // actId keep 0 and actName stays null.
        if (arguments != null && isAdded()) {
            sortType = arguments.getInt("sort_type");
            actId = arguments.getInt("act_id");
            actName = arguments.getString("act_name");
        }

        // The current session's user id is taken once here and reused for every page request.
        this.userID = UserSession.getInstance().getUserId();

    }


    private void initListener() {
        noNetRL.setOnClickListener(this);
        wrongDataRL.setOnClickListener(this);
    }

    /**
     * Each show…Old method makes exactly one of the five state views visible and hides the rest.
     * Exceptions, such as a view not yet found, are printed and ignored.
     */
    private void showLoadingErrorViewsOld() {
        try {
            productionLV.setVisibility(View.GONE);
            layoutWaits.setVisibility(View.GONE);
            noNetRL.setVisibility(View.GONE);
            noDataRL.setVisibility(View.GONE);
            wrongDataRL.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used before any first-page request so the spinner replaces the list or error page.
     */
    private void showLoadingViewsOld() {
        try {
            productionLV.setVisibility(View.GONE);
            layoutWaits.setVisibility(View.VISIBLE);
            noNetRL.setVisibility(View.GONE);
            noDataRL.setVisibility(View.GONE);
            wrongDataRL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after an empty first page, a failed refresh, a delete that empties the list, or a
     * refresh attempted offline with no items.
     */
    private void showNoDataPageViewsOld() {
        try {
            productionLV.setVisibility(View.GONE);
            layoutWaits.setVisibility(View.GONE);
            noNetRL.setVisibility(View.GONE);
            noDataRL.setVisibility(View.VISIBLE);
            wrongDataRL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reached from the retry tap after its 500 ms delay.
     */
    private void showNoNetPageViewsOld() {
        try {
            productionLV.setVisibility(View.GONE);
            layoutWaits.setVisibility(View.GONE);
            noNetRL.setVisibility(View.VISIBLE);
            noDataRL.setVisibility(View.GONE);
            wrongDataRL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a page arrives with items, or when a refresh fails while items are already
     * shown.
     */
    private void showRightPageViewsOld() {
        try {
            productionLV.setVisibility(View.VISIBLE);
            layoutWaits.setVisibility(View.GONE);
            noNetRL.setVisibility(View.GONE);
            noDataRL.setVisibility(View.GONE);
            wrongDataRL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * state "0" and "1" are sent unchanged to RelationLogic. On success with a result of 0, a type
     * 3 event carries the server's gz_state; any other outcome shows a toast that depends on which
     * state was requested.
     */
    private void updateFavorStatus(final String targetUserId, final String state) {
        if (NetworkState.isNetworkAvailable(context)) {
            final int userId = UserSession.getInstance().getUserId();
            RelationLogic.getInstance().updateRelationShip(userId + "", targetUserId, state, new RelationCallback() {

                @Override
                public void onFavorState(final boolean result, final FavorStateBean response) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (result && response != null) {
                                if (response.result == 0) {
                                    EventHelper.eventPost(new MessageEventRefresh(3, targetUserId, response.gz_state));
                                    return;
                                }
                            }
                            if ("0".equalsIgnoreCase(state)) {
                                ToastUtils.showWithDuration(context, "\u5173\u6ce8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", ToastUtils.defaultDuration);
                            } else {
                                ToastUtils.showWithDuration(context, "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", ToastUtils.defaultDuration);
                            }
                        }
                    });
                }
            });
        } else {
            ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    /**
     * Handles event type 5. If the work is in the list, the whole list is reloaded from the first
     * page; nothing happens while a load is already running.
     */
    private void updateProduct(String proId) {
        if (productionLV != null && adapter != null && isAdded()) {
            for (DynamicBean bean : mDataListInfo) {
                if (proId.equals(bean.product_id)) {
                    if (!isLoading) {
                        isLoading = true;
                        getOrRefreshData();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Entry point for a full first-page load, used on start, by the refresh callback and by
     * updateProduct. Offline, it clears isLoading itself, since no callback will run.
     */
    public void getOrRefreshData() {
        if (!NetworkState.isNetworkAvailable(MainApplication.getAppContext())) {
            isLoading = false;
            dataListener.onDataResult(null, sortType, LOADING_ERROR);

            // Offline with nothing loaded, the no-data page is shown; with items loaded, they stay
            // and a toast appears.
            if (mDataListInfo == null || mDataListInfo.size() == 0) {
                showNoDataPageViewsOld();
            } else {
                ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
            }
        } else {
            showLoadingViewsOld();
            // Clearing the cursor makes the request start from the first page.
            lastId = "";
            lastDate = "";
            getDataFromServer(Boolean.TRUE);
        }
    }

    @Override
    public View getScrollableView() {
        return productionLV;
    }

    /**
     * initData must run before initView(view): the adapter mode and the first fetch started there
     * read sortType, actId and userID. initListener runs last because it needs the state views
     * that initView(view) finds.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);
        this.initData();
        this.initView(view);
        this.initListener();
        return view;
    }

    /**
     * The context is saved for the item actions, toasts and the Activity cast in
     * updateFavorStatus.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Retry taps on the error or no-network page reload the first page. This path does not set
     * isLoading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_bad_rl:
            case R.id.no_net_rl:
                if (NetworkState.isNetworkAvailable(MainApplication.getAppContext())) {
                    lastId = "";
                    lastDate = "";
                    showLoadingViewsOld();
                    getDataFromServer(Boolean.TRUE);
                } else {
                    showLoadingViewsOld();
                    // Offline, the spinner shows for 500 ms before the no-network page comes back.
                    productionLV.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoNetPageViewsOld();
                        }
                    }, 500);
                }
                break;

        }

    }

    /**
     * Applies MessageEventRefresh by type: 3 follow state, 2 like count, 1 share count, 5 reload,
     * 6 delete. Other types are ignored.
     */
    public void onEventMainThread(MessageEventRefresh event) {
        switch (event.getType()) {
            case 3:
                refreshRelationShip(event.getTarget_id(), event.getGz_state());
                break;
            case 2:
                refreshGoodCount(event.getProduction_id(), event.getGood_count());
                break;
            case 1:
                refreshShareCount(event.getProduction_id());
                break;
            case 5:
                updateProduct(event.getProduction_id());
                break;
            case 6:
                deleteProduct(event.getProduction_id());
                break;
            default:
                break;
        }
    }

    /**
     * workId is matched without regard to case. Only type 2 items not yet marked is_good 0 take
     * the new count and the 0 mark. The adapter is notified only if something changed.
     */
    public void refreshGoodCount(String workId, int goodCount) {
        if (productionLV != null && mDataListInfo.size() != 0) {
            boolean isChanged = false;
            if (!TextUtils.isEmpty(workId)) {
                for (DynamicBean bean : mDataListInfo) {
                    if (bean == null) {
                        continue;
                    }
                    if (bean.product_id != null && bean.product_id.equalsIgnoreCase(workId)) {
                        if (bean.is_good == 0) {
                            continue;
                        }
                        if (bean.type == 2) {
                            bean.good_count = goodCount;
                            bean.is_good = 0;
                            isChanged = true;
                        }
                    }
                }
            }
            if (adapter != null && isChanged) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Every item by the target user is updated, because one author can have several works in the
     * list. User ids are compared as strings.
     */
    public void refreshRelationShip(String targetId, int state) {
        if (productionLV != null && mDataListInfo.size() != 0 && !TextUtils.isEmpty(targetId)) {
            boolean isChanged = false;
            for (DynamicBean bean : mDataListInfo) {
                if (targetId.equals(String.valueOf(bean.user_id))) {
                    // A state of -1 is stored as 1; other values are stored as given.
                    bean.gz_state = state == -1 ? 1 : state;
                    isChanged = true;
                }
            }
            if (adapter != null && isChanged) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each matching type 2 item gains one share, compared without regard to case. An empty id or
     * an empty list changes nothing.
     */
    public void refreshShareCount(String productionId) {
        if (productionLV != null && mDataListInfo.size() != 0) {
            boolean isChanged = false;
            if (!TextUtils.isEmpty(productionId)) {
                for (DynamicBean bean : mDataListInfo) {
                    if (bean == null) {
                        continue;
                    }
                    if (bean.product_id != null && bean.product_id.equalsIgnoreCase(productionId)) {
                        if (bean.type == 2) {
                            bean.sharecount++;
                            isChanged = true;
                        }
                    }
                }
            }
            if (adapter != null && isChanged) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The listener is read on each scroll state change, so it can be set or replaced at any time.
     */
    public void setAnimationListener(AnimationListener aniListener) {
        this.aniListener = aniListener;
    }

    /**
     * Receives the page response, or null on error, together with sortType and one of the LOADING_
     * constants.
     */
    public interface DataListener {
        public void onDataResult(EventBean response, int type, int state);
    }

    /**
     * Receives sortType with ANIMATION_IN when scrolling stops and ANIMATION_OUT otherwise.
     */
    public interface AnimationListener {
        public void onAnimationState(int sortType, int state);
    }

    /**
     * Called on refresh results, on errors and when offline.
     */
    private DataListener dataListener;

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Finds the state views, sets up the list and adapter, then starts the first load or shows the
     * no-network page.
     */
    private void initView(View view) {
        layoutWaits = view.findViewById(R.id.layout_waitings);
        noNetRL = view.findViewById(R.id.no_net_rl);
        noDataRL = view.findViewById(R.id.no_data_rl);
        ImageView noDataIv = view.findViewById(R.id.no_data);
        noDataIv.setImageDrawable(getResources().getDrawable(R.drawable.nothing_product_event));
        wrongDataRL = view.findViewById(R.id.data_bad_rl);
        productionLV = view.findViewById(R.id.xrv_data_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productionLV.setLayoutManager(layoutManager);
        productionLV.setRefreshProgressStyle(22);
        productionLV.setLoadingMoreProgressStyle(7);
        productionLV.setRefreshHeaderTopHeight(-100);
        productionLV.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));
        productionLV.setLoadingListener(loadingListener);
        // The header refresh gesture is off, so onRefresh is not triggered by pulling; load-more
        // stays active.
        productionLV.setPullRefreshEnabled(false);
        adapter = new DynamicFeedAdapter();
        // The adapter is given sortType, which initData has already read.
        adapter.setSecondaryMode(sortType);
        adapter.setOnActionListener(itemListener);
        productionLV.setAdapter(adapter);
        productionLV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (aniListener != null) {
                    // Idle reports ANIMATION_IN; dragging or settling reports ANIMATION_OUT.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        aniListener.onAnimationState(sortType, ANIMATION_IN);
                    } else {
                        aniListener.onAnimationState(sortType, ANIMATION_OUT);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        if (NetworkState.isNetworkAvailable(MainApplication.getAppContext())) {
            getOrRefreshData();
        } else {
            // Offline at start, the no-network page is shown directly instead of the no-data page
            // that getOrRefreshData would show.
            layoutWaits.setVisibility(View.GONE);
            noDataRL.setVisibility(View.GONE);
            noNetRL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers this fragment with a ProductEventRefreshHandler for MessageEventRefresh.
        // unbindEventByQsPlugin removes it by instance.
        EventHelper.register(this, new EventHandler[]{new ProductEventRefreshHandler(this, MessageEventRefresh.class)});
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_home_page_production_old;
    }

    @Override
    public boolean isOpenViewState() {
        // Returns false to the base fragment's view-state option.
        return false;
    }

    @Override
    public void unbindEventByQsPlugin() {
        // Removes the registration made in bindEventByQsPlugin.
        EventHelper.unregister(this);
    }
}
