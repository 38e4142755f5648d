/*
 * Shows one paged feed of dynamic items (drafts, products or favourites, sorted hot or new, chosen
 * by fragment arguments) in an XRecyclerView with a swappable status view for loading, empty,
 * failure and no network. The list is built lazily once the root view exists; each page comes from
 * FontRepository using the last loaded item's id and date as a cursor, and the shared isLoading
 * flag keeps only one fetch running at a time. Row taps open profiles or detail screens, send like
 * requests on the HTTP thread, or follow and unfollow users. MessageEventRefresh events patch
 * counts and follow state in the loaded beans. Scroll movement is turned into an absolute offset
 * and passed to an optional listener.
 */
package com.dalnezo.makefont.main.olddeprecated;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.DynamicBean;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.main.event.DynamicFeedAdapter;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.RelationCallback;
import com.dalnezo.makefont.main.social.RelationLogic;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.product.ProductDetailActivityNew;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;

public class FragmentMainDynamicList extends BaseFragment
        implements View.OnClickListener, FragmentMainIndex.Reselectable {

    public static final String DYNAMIC_TYPE = "dynamicType";
    public static final String SORT_TYPE = "sortType";

    /**
     * dynamicType values; the value is also given to the adapter as its mode, and
     * DYNAMIC_TYPE_FAVOR swaps in its own empty-state layout and ignores follow-state events.
     */
    public static final int DYNAMIC_TYPE_DRAFT = 1;
    public static final int DYNAMIC_TYPE_PRODUCT = 2;
    public static final int DYNAMIC_TYPE_FAVOR = 3;

    /**
     * sortType values; onRefresh tells refreshListener about the opposite one of these two.
     */
    public static final int SORT_TYPE_HOT = 1;
    public static final int SORT_TYPE_NEW = 2;

    /**
     * Set in onAttach before super.onAttach, and used for intents, dialogs and network checks;
     * updateFavorStatus and the follow dialog cast it to Activity and FragmentActivity.
     */
    private Context context;
    /**
     * 等待点赞
     */
    private boolean waitingFavor = false;

    /**
     * A page that returns fewer raw items than this is treated as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private int dynamicType = DYNAMIC_TYPE_DRAFT;
    private int sortType = SORT_TYPE_HOT;
    /**
     * Set before every fetch and cleared in each fetch callback; refresh, load-more and reselect
     * do nothing new while it is true.
     */
    private boolean isLoading;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View loadingView, noNetworkView, wrongDataView;
    private ViewGroup noDataView;
    private DynamicFeedAdapter adapter;
    private ArrayList<DynamicBean> data = new ArrayList<>();
    /**
     * Paging cursor taken from the last bean in data; an empty string for both makes the fetch
     * start from the top.
     */
    private String lastDynamicID, lastDate;
    private FragmentMainIndex.ListScrollListener onListScrollListener;
    private HotNewTabFragment.TabReselectListener refreshListener;

    /**
     * Rebuilds an absolute scroll offset from the heights of rows seen so far, because
     * LinearLayoutManager only reports the visible rows.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Last measured height and top of one adapter position.
        class ItemOffset {
            int height = 0;
            int top = 0;
        }

        // Keyed by adapter position; a position stays unrecorded until it has been the first
        // visible row.
        private SparseArray<ItemOffset> itemOffsets = new SparseArray<>();
        private int firstVisiblePosition = 0;
        private int previousScrollOffset = 0;

        // Sums the recorded heights above the first visible row and subtracts that row's top.
        // Example: rows 0 and 1 were 300 and 200 px, and row 2 is first with top -50, so the
        // offset is 500 - (-50) = 550. Rows never recorded count as 0, and an unrecorded first row
        // counts as top 0.
        private int computeScrollOffset() {
            int itemHeights = 0;
            for (int i = 0; i < firstVisiblePosition; i++) {
                ItemOffset itemOffset = itemOffsets.get(i);
                if (itemOffset != null) {
                    itemHeights += itemOffset.height;
                }
            }

            ItemOffset itemOffset = itemOffsets.get(firstVisiblePosition);
            return itemHeights - (itemOffset == null ? new ItemOffset() : itemOffset).top;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Reports only the settle to idle, not the drag or fling states.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (onListScrollListener != null) {
                    onListScrollListener.onScrollSettled();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // With no listener nothing is measured, so previousScrollOffset keeps its old value
            // until a listener is set.
            if (onListScrollListener != null) {
                int position = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleView = layoutManager.findViewByPosition(position);
                // findViewByPosition can return null, for example when the list is empty and the
                // position is NO_POSITION, so that pass is skipped.
                if (firstVisibleView != null) {
                    firstVisiblePosition = position;
                    ItemOffset itemOffset = itemOffsets.get(position);
                    if (itemOffset == null) {
                        itemOffset = new ItemOffset();
                    }
                    itemOffset.height = firstVisibleView.getHeight();
                    itemOffset.top = firstVisibleView.getTop();
                    // SparseArray.append replaces an existing key, so scrolling back over a row
                    // updates its entry instead of adding a second one.
                    itemOffsets.append(position, itemOffset);
                    int totalScrollOffset = computeScrollOffset();
                    if (totalScrollOffset != previousScrollOffset) {
                        // A growing offset goes to onTitleScroll with the delta. A shrinking one
                        // goes to onScrollFling with the delta and the new total, for example 550
                        // to 500 gives onScrollFling(50, 500).
                        if (totalScrollOffset > previousScrollOffset) {
                            int dScrollOffset = totalScrollOffset - previousScrollOffset;
                            onListScrollListener.onTitleScroll(dScrollOffset);
                        } else {
                            int dScrollOffset = previousScrollOffset - totalScrollOffset;
                            onListScrollListener.onScrollFling(dScrollOffset, totalScrollOffset);
                        }
                    }
                    previousScrollOffset = totalScrollOffset;
                }
            }
        }
    };

    /**
     * Subscribes the fragment to MessageEventRefresh through the plugin's event helper;
     * unbindEventByQsPlugin removes every handler for this fragment.
     */
    @Override
    public void bindEventByQsPlugin() {
        EventHelper.register(this,
                new EventHandler[]{new DynamicListEventHandler(this, MessageEventRefresh.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments keep the field defaults, a draft feed sorted hot.
            dynamicType = bundle.getInt(DYNAMIC_TYPE, DYNAMIC_TYPE_DRAFT);
            sortType = bundle.getInt(SORT_TYPE, SORT_TYPE_HOT);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootView = super.initView(inflater, viewGroup);
        // When the config flag is set, the list is built as soon as the root view exists.
        // Otherwise a later call to the public lazyLoad() builds it.
        if (PersonalFontConfig.getInstance().isReloadDelayFragment()) {
            lazyLoad(rootView);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_main_font_draft_list;
    }

    /**
     * Wires the layout manager, scroll tracking, pull and load-more listener and adapter, then
     * looks up the four status views; it must run before any show* method or fetch, because those
     * dereference these fields.
     */
    @SuppressLint("InflateParams")
    private void initView(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.fragment_main_font_draft_list_rv);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setRefreshHeaderTopHeight(-100);
        recyclerView.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));
        recyclerView.setLoadingListener(loadingListener);
        adapter = new DynamicFeedAdapter();
        // The adapter gets the same type and sort as the request, so rows render for the feed
        // being fetched.
        adapter.setMode(dynamicType);
        adapter.setSecondaryMode(sortType);
        adapter.setOnActionListener(itemListener);
        recyclerView.setAdapter(adapter);

        loadingView = rootView.findViewById(R.id.common_ui_status_waiting);
        noDataView = (ViewGroup) rootView.findViewById(R.id.common_ui_status_no_data);
        // The favourite feed replaces the stock empty-state content with its own layout, inflated
        // without a parent, which is why the lint warning is suppressed.
        if (dynamicType == DYNAMIC_TYPE_FAVOR) {
            noDataView.removeAllViews();
            noDataView.addView(LayoutInflater.from(context).inflate(R.layout.main_dynamic_list_favor_no_data, null));
        }
        noNetworkView = rootView.findViewById(R.id.common_ui_status_no_network);
        // Both failure views are clickable and retry through onClick.
        noNetworkView.setOnClickListener(this);
        wrongDataView = rootView.findViewById(R.id.common_ui_status_data_fail);
        wrongDataView.setOnClickListener(this);
    }

    /**
     * Public entry for deferred loading; it does nothing until the fragment has a view.
     */
    public void lazyLoad() {
        lazyLoad(getView());
    }

    private void lazyLoad(View rootView) {
        // recyclerView stays null until initView runs, so this guard builds the list and starts
        // the first load only once. isAdded avoids touching a detached fragment.
        if (rootView != null && recyclerView == null && isAdded()) {
            initView(rootView);
            loadData();
        }
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // With no network, the header spinner is closed straight away so it does not stay
            // open.
            if (!NetworkState.isNetworkAvailable(context)) {
                recyclerView.refreshComplete();
                ToastUtils.showResId(R.string.network_bad);
                return;
            }
            if (!isLoading) {
                isLoading = true;
                // Clearing the cursor makes doRefresh fetch the first page instead of continuing
                // after the last item.
                lastDynamicID = "";
                lastDate = "";
                doRefresh();
            }
            // Runs even when a load was already in progress; it passes the sort type opposite to
            // this fragment's.
            if (refreshListener != null) {
                refreshListener.onTabReselected(sortType == SORT_TYPE_HOT ? SORT_TYPE_NEW : SORT_TYPE_HOT);
            }
        }

        @Override
        public void onLoadMore() {
            if (!NetworkState.isNetworkAvailable(context)) {
                recyclerView.loadMoreComplete();
                ToastUtils.showResId(R.string.network_bad);
                return;
            }
            // Load-more keeps the current cursor, so it continues after the last loaded item.
            if (!isLoading) {
                isLoading = true;
                doLoadMore();
            }
        }
    };

    private DynamicFeedAdapter.OnFeedActionListener itemListener = new DynamicFeedAdapter.OnFeedActionListener() {

        @Override
        public void onAction(final DynamicBean bean, final DynamicFeedAdapter.FeedViewHolder holder, int action) {
            // The action codes come from DynamicFeedAdapter; any code not listed here is ignored.
            switch (action) {
                case 1:
                    Intent intent = new Intent(context, ActivityHomePage.class);
                    intent.putExtra("targetUserId", bean.user_id);
                    context.startActivity(intent);
                    break;
                case 3:
                    // 点赞
                    if (waitingFavor) {
                        return;
                    }
                    waitingFavor = true;
                    // Products (type 2) use the product like endpoint with product_id; any other
                    // type uses the font endpoint with ziku_id.
                    if (bean.type == 2) { // 作品
                        getProductZanStatus(holder, bean);
                    } else {
                        getDianZanStatus(holder, bean);
                    }
                    break;
                case 5:
                    // 跳转
                    if (bean.type == 0) {
                        // 草稿
                        FontDraftDetailActivity.start(context, bean.ziku_id + "");
                    } else if (bean.type == 2) {
                        // 作品
                        context.startActivity(new Intent(context, ProductDetailActivityNew.class)
                                .putExtra("production_id", bean.product_id)
                        );
                    } else {
                        // 字库
                        FontDetailPublicActivity.start(context, String.valueOf(bean.ziku_id));
                    }
                    break;
                case 2:
                    // When gz_state is 1, updateFavorStatus is called at once with state "0".
                    // Otherwise the user must confirm in a non-cancellable dialog, and only the
                    // positive button (which 1) sends state "1".
                    if (bean.gz_state == 1) {
                        updateFavorStatus(bean.user_id + "", "0");
                        AnalyticsEvents.reportEvent(context, null, 132);
                        break;
                    }
                    CommonDialog dialog = new CommonDialog();
                    dialog.setTitle(R.string.tip_dlg_title)
                            .setMessage("您确定取消关注吗？")
                            .setPositiveButton(1, "确定")
                            .setNegativeButton(2, "取消")
                            .setOnClickListener(new BaseDialog.ClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if (which == 1) {
                                        updateFavorStatus(bean.user_id + "", "1");
                                        AnalyticsEvents.reportEvent(context, null, 133);
                                    }
                                }
                            }).setCancelAble(false);
                    dialog.show((FragmentActivity) context);
                    break;
            }
        }
    };

    /**
     * Both like helpers only hand the blocking request to the HTTP thread, so the caller never
     * waits on the network.
     */
    private void getDianZanStatus(final DynamicFeedAdapter.FeedViewHolder holder, final DynamicBean bean) {
        ThreadUtils.runOnHttpThread(() -> requestDianZan(bean, holder));
    }


    private void getProductZanStatus(final DynamicFeedAdapter.FeedViewHolder holder, final DynamicBean bean) {
        ThreadUtils.runOnHttpThread(() -> requestProductZan(bean, holder));
    }

    /**
     * Blocking like request for a font item. waitingFavor is cleared as soon as a response
     * arrives, and the catch clears it when the request throws, so one failure cannot block every
     * later like.
     */
    private void requestDianZan(final DynamicBean bean, final DynamicFeedAdapter.FeedViewHolder holder) {
        try {
            final CommonResponse<FavourBean> response = HttpClient.executeRequest(HttpClient.createService(
                    FontApi.class).zanFont(String.valueOf(bean.ziku_id)));
            waitingFavor = false;
            // A null response, a response that is not OK or missing data is treated the same as a
            // network failure.
            if (response != null && response.isResponseOK() && response.data != null) {
                if (response.data.hasAlreadyZan()) {
                    ToastUtils.showText("您已赞过");
                }
                if (holder.likeIcon != null) {
                    // View updates are posted through likeIcon so they run on its thread; the bean
                    // itself is updated inside that runnable too.
                    holder.likeIcon.post(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            // is_good becomes 0 when zanState is "1" and 1 for any other value.
                            bean.is_good = ("1".equals(response.data.zanState) ? 0 : 1);
                            bean.good_count = response.data.zanCount;
                            // The holder may have been recycled for another row while the request
                            // ran. The tag check updates the views in place only if they still
                            // show this bean; otherwise a full rebind draws the new values
                            // wherever the bean now sits.
                            if (holder.itemView.getTag(R.id.adapter_item_object) == bean) {
                                holder.likeIcon.setBackgroundResource(R.drawable.dian_zan_p);
                                holder.likeCountView.setText(NumberUtils.formatCount(response.data.zanCount));
                                AnimationUtil.pulseImage(holder.likeIcon);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Broadcasts the new count (event type 2) keyed by ziku_id. By the
                            // time this is posted, this bean already holds is_good and the count,
                            // so refreshGoodCount skips it if is_good is 0.
                            EventHelper.eventPost(new MessageEventRefresh(2,
                                    String.valueOf(bean.ziku_id), null, response.data.zanCount));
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
     * Same flow as requestDianZan for products, except the bean fields are written on the HTTP
     * thread before posting. The event carries the productionId from the response, not the bean's
     * product_id.
     */
    private void requestProductZan(final DynamicBean bean, final DynamicFeedAdapter.FeedViewHolder holder) {
        try {
            final CommonResponse<FavourBean> response = HttpClient.executeRequest(HttpClient.createService(
                    FontApi.class).zanProduct(bean.product_id));
            waitingFavor = false;
            if (response != null && response.isResponseOK() && response.data != null) {
                if (response.data.hasAlreadyZan()) {
                    ToastUtils.showText("您已赞过");
                }
                bean.is_good = "1".equals(response.data.zanState) ? 0 : 1;
                bean.good_count = response.data.zanCount;
                if (holder.likeIcon != null) {
                    holder.likeIcon.post(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            if (holder.itemView.getTag(R.id.adapter_item_object) == bean) {
                                holder.likeCountView.setText(NumberUtils.formatCount(response.data.zanCount));
                                holder.likeIcon.setBackgroundResource(R.drawable.dian_zan_p);
                                AnimationUtil.pulseImage(holder.likeIcon);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            EventHelper.eventPost(new MessageEventRefresh(2,
                                    null, response.data.productionId, response.data.zanCount));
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
     * Uses whatever cursor the caller set; every caller clears it first, so this always replaces
     * the whole list.
     */
    private void doRefresh() {
        FontRepository.getInstance().fetchDynamics(dynamicType, sortType, lastDynamicID, lastDate, new ResultCallback<ArrayList<DynamicBean>>() {
            @Override
            public void onFailure(String error) {
                // A failed refresh only closes the spinner when rows are already shown. An empty
                // list switches to the failure view, which retries on click.
                if (data.size() > 0) {
                    recyclerView.refreshComplete();
                } else {
                    showNetworkErrorView();
                }
                isLoading = false;
            }

            @Override
            public void onSuccess(ArrayList<DynamicBean> feeds) {
                // data is cleared before filterData runs, so the filter compares against an empty
                // list and keeps every item from the response.
                data.clear();
                data.addAll(filterData(feeds));
                adapter.setItems(data);
                adapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
                // The page-end test uses the raw response size before filtering. For example, 20
                // items leave load-more on and 13 turn it off.
                recyclerView.setNoMore(feeds.size() < PAGE_SIZE);
                if (data.size() == 0) {
                    showNoDataView();
                } else {
                    // Advances the cursor to the last loaded item so the next load-more continues
                    // from there.
                    lastDynamicID = data.get(data.size() - 1).dynamic_id;
                    lastDate = String.valueOf(data.get(data.size() - 1).date);
                    showNormalView();
                }
                isLoading = false;
            }
        });
    }

    /**
     * Appends the next page after lastDynamicID and lastDate; a failure only closes the footer and
     * keeps the rows already shown.
     */
    private void doLoadMore() {
        FontRepository.getInstance().fetchDynamics(dynamicType, sortType, lastDynamicID, lastDate, new ResultCallback<ArrayList<DynamicBean>>() {
            @Override
            public void onFailure(String error) {
                recyclerView.loadMoreComplete();
                isLoading = false;
            }

            @Override
            public void onSuccess(ArrayList<DynamicBean> feeds) {
                recyclerView.loadMoreComplete();
                // Items already in data are dropped by dynamic_id, so a page that overlaps earlier
                // rows adds no duplicate rows.
                data.addAll(filterData(feeds));
                adapter.setItems(data);
                adapter.notifyDataSetChanged();
                recyclerView.setNoMore(feeds.size() < PAGE_SIZE);
                lastDynamicID = data.get(data.size() - 1).dynamic_id;
                lastDate = String.valueOf(data.get(data.size() - 1).date);
                showNormalView();
                isLoading = false;
            }
        });
    }

    /**
     * Returns the items from feeds whose dynamic_id matches no bean already in data, in their
     * original order. It checks each one against data only, so two equal ids inside the same
     * response are both kept. It costs one scan of data for each incoming item.
     */
    private ArrayList<DynamicBean> filterData(ArrayList<DynamicBean> feeds) {
        ArrayList<DynamicBean> filtedBeans = new ArrayList<>();
        for (DynamicBean feed : feeds) {
            boolean newFeed = true;
            for (DynamicBean item : data) {
                if (feed.dynamic_id.equals(item.dynamic_id)) {
                    newFeed = false;
                    break;
                }
            }
            if (newFeed) {
                filtedBeans.add(feed);
            }
        }
        return filtedBeans;
    }


    /**
     * Full reload with the loading view. With no network, the no-network view appears after a 500
     * ms delay instead of the loading view being swapped at once.
     */
    private void loadData() {
        showLoadingViewOld();
        // Checks the network through the application instance rather than the fragment's context.
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            isLoading = true;
            lastDynamicID = "";
            lastDate = "";
            // Same reset-and-refresh sequence that onRefresh and onReSelected use.
            doRefresh();
        } else {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNoNetworkView();
                }
            }, 500);
        }
    }

    /**
     * Each show* method makes exactly one of the list and the four status views visible and hides
     * the other four.
     */
    private void showNormalView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNoDataView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    /**
     * A failed first load shows the data-failure view, not the no-network view.
     */
    private void showNetworkErrorView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.VISIBLE);
    }

    private void showNoNetworkView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showLoadingViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Both the failure view and the no-network view retry with a full reload.
        if (resId == R.id.common_ui_status_data_fail || resId == R.id.common_ui_status_no_network) {
            loadData();
        }
    }


    /**
     * Dispatches on the event's type code. Codes not listed are ignored, and follow-state events
     * (type 3) are ignored in the favourite feed.
     */
    public void onEventMainThread(MessageEventRefresh messageEvent) {
        switch (messageEvent.getType()) {
            case 1:
                // 更新转发数
                refreshShareCount(messageEvent.getZiku_id(), messageEvent.getProduction_id());
                break;
            case 2:
                // 更新红心数
                refreshGoodCount(messageEvent.getZiku_id(), messageEvent.getProduction_id(), messageEvent.getGood_count());
                break;
            case 3:
                // 关注按钮
                if (dynamicType != DYNAMIC_TYPE_FAVOR) {
                    refreshRelationShip(messageEvent.getTarget_id(), messageEvent.getGz_state());
                }
                break;
            case 5:
                // 编辑作品
                updateProduct(messageEvent.getProduction_id());
                break;
            case 6:
                // 删除作品
                deleteProduct(messageEvent.getProduction_id());
                break;
            default:
                break;
        }
    }

    @Override
    public void onReSelected(boolean shouldRefresh) {
        if (recyclerView == null) {
            return;
        }
        // With rows on screen, the list jumps to the top and refreshes in place. When a status
        // view is showing instead, an idle fragment does a full loadData.
        if (!isLoading && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.scrollToPosition(0);
            if (shouldRefresh) {
                // recyclerView.refresh() starts the header refresh. The fetch itself waits 500 ms
                // and is skipped, with the header closed, if another load started in the meantime.
                recyclerView.refresh();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkState.isNetworkAvailable(context)) {
                            recyclerView.refreshComplete();
                            ToastUtils.showResId(R.string.network_bad);
                            return;
                        }
                        if (!isLoading) {
                            isLoading = true;
                            lastDynamicID = "";
                            lastDate = "";
                            doRefresh();
                        } else {
                            recyclerView.refreshComplete();
                        }
                    }
                }, 500);
            } else {
                // Without a header refresh, the cursor is cleared and the list is reloaded
                // straight away.
                if (!NetworkState.isNetworkAvailable(context)) {
                    recyclerView.refreshComplete();
                    ToastUtils.showResId(R.string.network_bad);
                    return;
                }
                if (!isLoading) {
                    isLoading = true;
                    lastDynamicID = "";
                    lastDate = "";
                    doRefresh();
                }
            }
        } else if (!isLoading) {
            loadData();
        }
    }

    /**
     * Both listeners are optional; a null scroll listener turns off the offset tracking above.
     */
    public void setOnListScrollListener(FragmentMainIndex.ListScrollListener onListScrollListener) {
        this.onListScrollListener = onListScrollListener;
    }

    public void setRefreshListener(HotNewTabFragment.TabReselectListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 更新列表的作品
     */
    public void updateProduct(String targetProductionId) {
        if (recyclerView == null || adapter == null || !isAdded()) {
            return;
        }
        for (DynamicBean bean : data) {
            if (targetProductionId.equals(bean.product_id)) {
                onReSelected(false);
                break;
            }
        }
    }

    /**
     * Removes the first bean with this product_id. The break right after the removal is needed,
     * because a for-each loop that went on after removing from data would throw
     * ConcurrentModificationException.
     */
    public void deleteProduct(String targetProductionId) {
        if (recyclerView == null || adapter == null || !isAdded()) {
            return;
        }
        for (DynamicBean bean : data) {
            if (targetProductionId.equals(bean.product_id)) {
                data.remove(bean);
                adapter.setItems(data);
                adapter.notifyDataSetChanged();
                // Removing the last row shows the empty view. Otherwise the cursor moves to the
                // new last item, so load-more does not page after a deleted one.
                if (data.size() == 0) {
                    showNoDataView();
                } else {
                    lastDynamicID = data.get(data.size() - 1).dynamic_id;
                    lastDate = String.valueOf(data.get(data.size() - 1).date);
                }
                break;
            }
        }
    }

    /**
     * 更新转发数
     */
    public void refreshShareCount(String ziku_id, String production_id) {
        if (recyclerView == null || adapter == null || data.size() == 0) {
            return;
        }
        boolean needRefresh = false;
        if (!TextUtils.isEmpty(ziku_id)) {
            for (DynamicBean bean : data) {
                // Beans with ziku_id 0 are excluded before comparing, so a 0 in the event still
                // matches nothing.
                if (bean != null && bean.ziku_id != 0 && bean.ziku_id == Integer.parseInt(ziku_id) && bean.type != 2) {
                    bean.sharecount++;
                    needRefresh = true;
                }
            }
        } else if (!TextUtils.isEmpty(production_id)) {
            for (DynamicBean bean : data) {
                if (bean != null && bean.product_id != null && bean.product_id.equalsIgnoreCase(production_id) && bean.type == 2) {
                    bean.sharecount++;
                    needRefresh = true;
                }
            }
        }
        // Rebinds only when some bean changed.
        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新红心数
     */
    public void refreshGoodCount(String ziku_id, String production_id, int good_count) {
        if (recyclerView == null || adapter == null || data.size() == 0) {
            return;
        }
        boolean needRefresh = false;
        if (!TextUtils.isEmpty(ziku_id)) {
            for (DynamicBean bean : data) {
                if (bean != null && bean.ziku_id != 0 && bean.ziku_id == Integer.parseInt(ziku_id) && bean.is_good != 0 && bean.type != 2) {
                    bean.good_count = good_count;
                    bean.is_good = 0;
                    needRefresh = true;
                }
            }
        } else if (!TextUtils.isEmpty(production_id)) {
            for (DynamicBean bean : data) {
                if (bean != null && bean.product_id != null && bean.product_id.equalsIgnoreCase(production_id) && bean.is_good != 0 && bean.type == 2) {
                    bean.good_count = good_count;
                    bean.is_good = 0;
                    needRefresh = true;
                }
            }
        }
        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新关注按钮
     */
    public void refreshRelationShip(String target_id, int gz_state) {
        if (recyclerView == null || adapter == null || data.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(target_id)) {
            return;
        }
        boolean needRefresh = false;
        for (DynamicBean bean : data) {
            if (target_id.equals(String.valueOf(bean.user_id))) {
                bean.gz_state = gz_state == -1 ? 1 : gz_state;
                needRefresh = true;
            }
        }
        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     *  关注方法
     */
    private void updateFavorStatus(final String targetUserId, final String state) {
        if (NetworkState.isNetworkAvailable(context)) {
            final int userId = UserSession.getInstance().getUserId();
            RelationLogic.getInstance().updateRelationShip(userId + "", targetUserId, state, new RelationCallback() {
                @Override
                public void onFavorState(final boolean success, final FavorStateBean bean) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success && bean != null && bean.result == 0) {
                                EventHelper.eventPost(new MessageEventRefresh(3, targetUserId, bean.gz_state));
                            } else {
                                if ("0".equalsIgnoreCase(state)) {
                                    ToastUtils.showWithDuration(context, "关注失败，请稍后再试", ToastUtils.defaultShortDuration);
                                } else {
                                    ToastUtils.showWithDuration(context, "取消关注失败，请稍后再试", ToastUtils.defaultShortDuration);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // With no network, no request is sent and only the toast is shown.
            ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

}
