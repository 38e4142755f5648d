/*
 * Shows a paged list of either the fans or the followed users of a target user, and acts as the
 * view that FavouriteOrFansPresenter reports back to. onCreate reads the intent extras, builds the
 * XRecyclerView and adapter, then asks for the first page. The presenter answers through
 * showAdapterView, refreshFailure, loadMoreFailure, showNothing, setNoMore and updateTotalNum. The
 * isLoading flag is shared by the pull listeners and these callbacks so that only one request runs
 * at a time. MessageEventRefresh events of type 3 are handed to the presenter to update follow
 * states in the shown rows.
 */
package com.dalnezo.makefont.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseListActivityOld;
import com.dalnezo.makefont.commbean.FavouriteOrFansListItem;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.RecyclerListBinding;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.personal.favourite.FavouriteOrFansPresenter;
import com.dalnezo.makefont.personal.favourite.FavouriteOrFansView;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.LogUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.List;

public class ActivityFavorAndFansMvvm extends BaseListActivityOld<RecyclerListBinding> implements FavouriteOrFansView<FavouriteOrFansListItem> {

    public static final String TAG = "ActivityFavorAndFans";
    private int userId;// 该userId的主人想要获取这个targetUserId主人的粉丝或关注
    private int targetUserId;
    /**
     * True lists the target's fans, false lists whom the target follows; read from the extras with
     * a default of false.
     */
    private boolean isFans;

    private FavouriteOrFansPresenter viewModel;
    private FavouriteOrFansAdapter mListAdapter;
    /**
     * Set by the refresh and load-more listeners before a request and cleared by the result and
     * failure callbacks; updateTotalNum and notifyAdapter leave it unchanged.
     */
    private boolean isLoading;
    View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        decorView = getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favor_fans);
        setTitleLayout(true);
        // Order matters: initData sets isFans before initViews passes it to the adapter, and
        // initViews creates viewModel and mListAdapter before getDataFromServer uses them.
        initData();
        initViews();
        initListener();
        getDataFromServer(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void initListener() {
        showContentViewOld();
        findViewById(R.id.head_left_layout).setOnClickListener(this);
        findViewById(R.id.no_net_iv).setOnClickListener(this);
        findViewById(R.id.data_bad_iv).setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFans = bundle.getBoolean("isFans", false);
            targetUserId = bundle.getInt("targetUserId");
        } else {
            // finish() does not end onCreate, so the rest still runs with targetUserId 0 and
            // isFans false, and the first request is still sent.
            finish();
        }
        if (isFans) {
            ((TextView) findViewById(R.id.head_name_text)).setText(getString(R.string.title_fans));
        } else {
            ((TextView) findViewById(R.id.head_name_text)).setText(getString(R.string.title_favor));
        }
        // The viewer's own id is sent to the presenter together with targetUserId on every load.
        userId = UserSession.getInstance().getUserId();
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bindingView.recyclerView.setLayoutManager(layoutManager);
        bindingView.recyclerView.setRefreshProgressStyle(22);
        bindingView.recyclerView.setLoadingMoreProgressStyle(7);
        bindingView.recyclerView.setRefreshHeaderTopHeight(-100);
        bindingView.recyclerView.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));
        bindingView.recyclerView.setLoadingListener(loadingListener);

        viewModel = new FavouriteOrFansPresenter(this);
        mListAdapter = new FavouriteOrFansAdapter(this, viewModel, isFans);

        bindingView.recyclerView.setAdapter(mListAdapter);

        // 处理底部导航栏
        View contentView = findViewById(R.id.ll_list_content);
        setViewMarginBottomToFixNavigationBar(contentView);
    }


    @Override
    public void getDataFromServer(boolean showLoading) {
        // Always asks for the first page, since the last argument is true. When offline it keeps
        // any rows already shown and only stops the refresh header; with an empty list it shows
        // the no-network view instead.
        if (NetworkState.isNetworkAvailable(this)) {
            if (showLoading) {
                showLoadingViewOld();
            }
            viewModel.loadFavouriteOrFans(isFans, targetUserId, userId, true);
        } else {
            isLoading = false;
            if (mListAdapter.getItemCount() == 0) {
                showNoNetViewOld();
            } else {
                bindingView.recyclerView.refreshComplete();
                ToastUtils.showResId(R.string.network_bad);
            }
        }
    }

    @Override
    public void loadMoreFailure() {
        isLoading = false;
        bindingView.recyclerView.loadMoreComplete();
        ToastUtils.showResId(R.string.network_bad);
    }

    @Override
    public void updateTotalNum(String aimsNum) {
        // The session's city and province slots hold the user's own fan and follow counts.
        boolean own = targetUserId == userId;
        // own is true only when the viewer opened their own list, e.g. userId 5 and targetUserId 5
        // with a fan count of "12" stores "12" in the city slot.
        if (isFans) {
            bindingView.emptyText.setText(getString(R.string.list_fans, "" + aimsNum));
            if (own) UserSession.getInstance().setCity(aimsNum);
        } else {
            bindingView.emptyText.setText(getString(R.string.list_favor, "" + aimsNum));
            if (own) UserSession.getInstance().setProvince(aimsNum);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAdapterView(List<FavouriteOrFansListItem> datas, boolean refresh) {
        showContentViewOld();
        if (refresh) {
            bindingView.recyclerView.refreshComplete();
            // A refresh replaces the list, so old rows are cleared before the first page is added;
            // a load-more appends.
            mListAdapter.clearData();
        } else {
            bindingView.recyclerView.loadMoreComplete();
        }
        // A page with fewer than 20 items is taken as the last one, e.g. 20 items keep load-more
        // enabled while 13 items turn it off.
        bindingView.recyclerView.setNoMore(datas.size() < 20);
        mListAdapter.addData(datas);
        isLoading = false;
    }


    @Override
    public void refreshFailure() {
        isLoading = false;
        bindingView.recyclerView.refreshComplete();
        // A failed refresh keeps existing rows and only shows a toast; the full-screen error view
        // appears only when nothing has been loaded yet.
        if (mListAdapter.getDataList() != null && mListAdapter.getDataList().size() > 0) {
            ToastUtils.showResId(R.string.network_bad);
        } else {
            showLoadingErrorViewOld();
        }
    }

    @Override
    public void showNothing() {
        isLoading = false;
        showNothingViewOld();
    }

    @Override
    public void setNoMore() {
        bindingView.recyclerView.setNoMore(true);
        // The toast text tells the user there is no more data.
        ToastUtils.showTextWithDuration("没有更多数据了", ToastUtils.defaultDuration);
        isLoading = false;
    }

    @Override
    public void notifyAdapter() {
        mListAdapter.notifyDataSetChanged();
    }

    private void doLoadMore() {
        if (NetworkState.isNetworkAvailable(this)) {
            // Passing false asks the presenter for the next page rather than the first one.
            viewModel.loadFavouriteOrFans(isFans, targetUserId, userId, false);
        } else {
            bindingView.recyclerView.loadMoreComplete();
            ToastUtils.showResId(R.string.network_bad);
        }
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            // The network is checked before isLoading, so the refresh header stops at once when
            // offline.
            if (!NetworkState.isNetworkAvailable(ActivityFavorAndFansMvvm.this)) {
                ToastUtils.showResId(R.string.network_bad);
                bindingView.recyclerView.refreshComplete();
                return;
            }
            // A refresh that arrives while a request is running is ignored, and its header stays
            // until that request's callback completes it.
            if (!isLoading) {
                isLoading = true;
                getDataFromServer(false);
            }
        }

        @Override
        public void onLoadMore() {
            if (!NetworkState.isNetworkAvailable(ActivityFavorAndFansMvvm.this)) {
                ToastUtils.showResId(R.string.network_bad);
                bindingView.recyclerView.loadMoreComplete();
                return;
            }
            //避免多次加载
            if (isLoading) {
                // The footer spinner is stopped here because the request already in progress will
                // deliver its own result.
                bindingView.recyclerView.loadMoreComplete();
                return;
            }
            isLoading = true;
            doLoadMore();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void onEventMainThread(final MessageEventRefresh event) {
        // Only type 3 events change follow state. The presenter gets the currently shown list, the
        // user id from the event and the new follow state.
        if(event.getType() == 3){
            LogUtil.logWarning("qHp" , "refresh relationship");
            viewModel.updateFollowState(isFans, targetUserId, mListAdapter.getDataList(), event.getTarget_id(), event.getGz_state());
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers one handler for MessageEventRefresh, and unbindEventByQsPlugin removes it.
        EventHelper.register(this, new EventHandler[]{
                new FavorAndFansEventHandler(this, MessageEventRefresh.class),
        });
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
