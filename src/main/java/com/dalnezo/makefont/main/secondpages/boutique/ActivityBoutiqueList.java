/*
 * Shows a paged list of font items under a header image, with pull-to-refresh and load-more, and
 * acts as the ListDataView that BoutiquePresenter reports back to. onCreate builds the list,
 * presenter and adapter in initViews, then asks for the first page. Refresh and load-more go
 * through loadingListener, which checks the network and the shared isLoading flag. Each presenter
 * callback clears that flag and ends the list's progress state. Scrolling cross-fades two title
 * bars, and bus events refresh the rows, the cart badge and like state.
 */
package com.dalnezo.makefont.main.secondpages.boutique;

import android.widget.Toast;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseListActivityOld;
import com.dalnezo.makefont.base.list.ListDataView;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.model.OptionBean;
import com.dalnezo.makefont.databinding.AbstractBoutiqueBinding;
import com.dalnezo.makefont.databinding.BoutiqueHeaderBinding;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.shop.ShoppingListActivity;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.javaBean.FontItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.List;

/**
 * 精品列表
 */
public class ActivityBoutiqueList
    extends BaseListActivityOld<AbstractBoutiqueBinding>
    implements ListDataView<FontItem> {
    /**
     * Vertical layout manager for the XRecyclerView, created in initViews.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Holds the rows shown. Its item count and data list decide whether a failure shows a
     * full-screen error or only a toast.
     */
    private BoutiqueListAdapter mListAdapter;
    /**
     * Presenter that fetches pages and sends like requests. It shares mHeaderImageSize with this
     * activity by reference.
     */
    private BoutiquePresenter viewModel;
    /**
     * Set just before a refresh or load-more request. It is cleared by every presenter result
     * callback and by getDataFromServer when offline. While it is true, new pull gestures are
     * completed at once without sending a request.
     */
    private boolean isLoading;          // 是否在加载数据中
    /**
     * Header image width and height in px. They are filled in initViews before the presenter
     * receives this same array; the presenter sizes the header from it and the scroll listener
     * uses the height.
     */
    private int[] mHeaderImageSize = new int[2];

    private void initData() {
    }

    /**
     * Routes the back containers, the header left button, the retry images and the shopping button
     * to onClick, and switches to the content view. It must run after initViews because it uses
     * bindingView and views from the layout.
     */
    private void initListener() {
        showContentViewOld();
        bindingView.backBlackContainer.setOnClickListener(this);
        bindingView.backWhiteContainer.setOnClickListener(this);
        findViewById(R.id.head_left_layout).setOnClickListener(this);
        findViewById(R.id.no_net_iv).setOnClickListener(this);
        findViewById(R.id.data_bad_iv).setOnClickListener(this);
        findViewById(R.id.vg_shopping).setOnClickListener(this);
    }

    /**
     * Sets up the XRecyclerView, inflates the header, and creates the presenter and adapter in
     * that order, since the adapter needs the presenter. It also installs the scroll fade for the
     * two title bars.
     */
    private void initViews() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bindingView.boutiqueList.setLayoutManager(layoutManager);
        bindingView.boutiqueList.setRefreshProgressStyle(22);
        bindingView.boutiqueList.setLoadingMoreProgressStyle(7);
        bindingView.boutiqueList.setRefreshHeaderTopHeight(-100);

        bindingView.boutiqueList.setFooterPadding(
            ScreenUtils.dpToPxInt(20),
            ScreenUtils.dpToPxInt(20));
        // The header is inflated with no parent and attached to the list through addHeaderView.
        // Its binding is handed to the presenter, which fills the header image.
        BoutiqueHeaderBinding headerBinding = (BoutiqueHeaderBinding) DataBindingUtil.inflate(getLayoutInflater(),
            R.layout.activity_boutique_header, null, false);

        bindingView.boutiqueList.setLoadingListener(loadingListener);
        bindingView.boutiqueList.addHeaderView(headerBinding.getRoot());     // 添加头布局
        // header的大小
        mHeaderImageSize[0] = MainApplication.getInstance2().getScreenWidth();
        // The header keeps a 375:220 aspect ratio and integer math truncates. For example, a 1080
        // px wide screen gives 1080 * 220 / 375 = 633 px.
        mHeaderImageSize[1] = MainApplication.getInstance2().getScreenWidth() * 220 / 375;
        // The presenter gets the header root as headerView and titleWhiteLayout as
        // headerContainer, which it makes visible after a non-empty page arrives.
        viewModel = new BoutiquePresenter(this, this, headerBinding,
            headerBinding.getRoot(), bindingView.titleWhiteLayout, mHeaderImageSize);
        // The adapter keeps the presenter so that row taps can send like requests.
        mListAdapter = new BoutiqueListAdapter(this, viewModel);
        bindingView.boutiqueList.setAdapter(mListAdapter);

        // Starting state for scroll offset 0: the white bar is fully shown and the black bar is
        // hidden, matching the else branch of the listener below.
        bindingView.titleWhiteLayout.setAlpha(1);
        bindingView.titleBlackLayout.setAlpha(0);
        bindingView.boutiqueList.setScrollAlphaChangeListener(new XRecyclerView.ScrollAlphaChangeListener() {
            @Override
            public void onScrollDyChanged(int scrollDy) {
                LogUtil.logWarning("test", "scrollDyCounter=" + scrollDy);
                // The scrolled title bar starts to fade in once scrolling reaches the header
                // height minus the width_69 title bar height. It is fully shown width_10 later.
                // Example: header 633 px, width_69 = 207 px and width_10 = 30 px give offsetY 426;
                // at scrollDy 441, blackAlpha = 0.5 and both bars are at half opacity.
                int offsetY = mHeaderImageSize[1] - (int) getResources().getDimension(R.dimen.width_69);
                if (scrollDy >= offsetY) {
                    float blackAlpha = (float) (scrollDy - offsetY) / getResources().getDimension(R.dimen.width_10);
                    // Past the fade range blackAlpha goes above 1 and whiteAlpha below 0, so both
                    // are clamped to 0..1.
                    bindingView.titleBlackLayout.setAlpha(blackAlpha > 1 ? 1 : blackAlpha);
                    float whiteAlpha = 1 - blackAlpha;
                    bindingView.titleWhiteLayout.setAlpha(whiteAlpha < 0 ? 0 : whiteAlpha);
                } else {
                    bindingView.titleBlackLayout.setAlpha(0);
                    bindingView.titleWhiteLayout.setAlpha(1);
                }
            }

            public int b() {
                // 标题栏高度
                return (int) getResources().getDimension(R.dimen.width_69);
            }

            public void a(int alpha) {
            }
        });
        // Sets the cart badge once at startup; later changes come through onEvent.
        updateShoppingRedPoint();
    }

    /**
     * 刷新与加载更多监听器
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            if (!NetworkState.isNetworkAvailable(ActivityBoutiqueList.this)) {
                ToastUtils.showResIdWithDuration(ActivityBoutiqueList.this, R.string.network_bad, Toast.LENGTH_SHORT);
                bindingView.boutiqueList.refreshComplete();
                return;
            }

            //防止重复请求
            if (!isLoading) {
                isLoading = true;
                // A refresh reloads page 0 without the full-screen loading view, because the pull
                // spinner is already visible.
                getDataFromServer(false);
            } else {
                bindingView.boutiqueList.refreshComplete();
            }
        }

        @Override
        public void onLoadMore() {
            if (!NetworkState.isNetworkAvailable(ActivityBoutiqueList.this)) {
                ToastUtils.showResIdWithDuration(ActivityBoutiqueList.this, R.string.network_bad, Toast.LENGTH_SHORT);
                bindingView.boutiqueList.loadMoreComplete();
                return;
            }

            //防止重复请求
            if (isLoading) {
                bindingView.boutiqueList.loadMoreComplete();
                return;
            }
            isLoading = true;
            doLoadMore();
        }
    };

    /**
     * Checks the network again and then asks the presenter for the page after the current one.
     */
    private void doLoadMore() {
        if (NetworkState.isNetworkAvailable(ActivityBoutiqueList.this)) {
            viewModel.loadData(false);
        } else {
            bindingView.boutiqueList.loadMoreComplete();
            ToastUtils.showResIdWithDuration(ActivityBoutiqueList.this, R.string.network_bad, Toast.LENGTH_SHORT);
        }
    }


    /**
     * 获取服务器数据
     */
    @Override
    public void getDataFromServer(boolean showLoading) {
        if (NetworkState.isNetworkAvailable(this)) {
            if (showLoading) {
                showLoadingViewOld();
            }
            viewModel.loadData(true);
        } else {
            isLoading = false;
            //没有数据时显示无网络视图，有数据时只提示
            if (mListAdapter.getItemCount() == 0) {
                showNoNetViewOld();
            } else {
                bindingView.boutiqueList.refreshComplete();
                ToastUtils.showResIdWithDuration(ActivityBoutiqueList.this, R.string.network_bad, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void refreshFailure() {
        isLoading = false;
        bindingView.boutiqueList.refreshComplete();
        if (mListAdapter.getDataList() != null
            && mListAdapter.getDataList().size() > 0) {
            //刷新失败，但是已经有了数据
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, Toast.LENGTH_SHORT);
        } else {
            showLoadingErrorViewOld();
        }
    }

    @Override
    public void loadMoreFailure() {
        isLoading = false;
        ToastUtils.showResIdWithDuration(this, R.string.network_bad, Toast.LENGTH_SHORT);
        bindingView.boutiqueList.loadMoreComplete();
    }

    @Override
    public void setNoMore() {
        bindingView.boutiqueList.setNoMore(true);
        ToastUtils.showWithDuration(ActivityBoutiqueList.this, "没有更多数据了", Toast.LENGTH_SHORT);
        isLoading = false;
    }

    @Override
    public void showAdapterView(List<FontItem> list, boolean removeAll) {
        showContentViewOld();
        // 停止刷新
        if (removeAll) {
            bindingView.boutiqueList.refreshComplete();
            mListAdapter.clearData();
        } else {
            bindingView.boutiqueList.loadMoreComplete();
        }

        // A page shorter than 20 items is treated as the last one. For example, a page of 12 items
        // turns off further load-more.
        if (list.size() < 20) {
            bindingView.boutiqueList.setNoMore(true);
        }
        mListAdapter.addData(list);
        notifyAdapter();
        isLoading = false;
    }

    @Override
    public void notifyAdapter() {
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNothing() {
        isLoading = false;
        showNothingViewOld();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_boutique_back_black:            // 返回按钮
            case R.id.title_boutique_back_white:            // 返回按钮
                finish();
                break;
            case R.id.vg_shopping:
                intent2Activity(ShoppingListActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTransparentStatusBar(this);
        setContentView(R.layout.activity_boutique);
        setViewMarginBottomToFixNavigationBar(findViewById(R.id.ll_list_content));
        setTitleLayout(false);

        initData();
        initViews();
        setShowView(bindingView.boutiqueList);
        initListener();
        getDataFromServer(true);
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new MainThreadEventHandler(this, MessageEventRefresh.class),
            new ListEventHandler(this, OptionBean.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    /**
     * 刷新列表数据
     */
    public void onEvent(OptionBean event) {
        // Rebinding the rows refreshes each item's cart mark, and the badge is recomputed from the
        // cart count.
        notifyAdapter();
        updateShoppingRedPoint();
    }

    /**
     * 刷新点赞状态
     */
    public void onEventMainThread(MessageEventRefresh event) {
        //只处理点赞数刷新事件
        switch (event.getType()) {
            // Type 2 is posted after a like, by the adapter and by the presenter.
            case 2:
                refreshGoodCount(event);
                break;
        }
    }

    /**
     * Finds the first row whose font id, compared as a string, equals the event's id and that is
     * not yet liked. It marks that row liked, rebinds and stops. Rows already liked are skipped,
     * and exceptions are printed and swallowed.
     */
    private void refreshGoodCount(MessageEventRefresh event) {
        try {
            //精品页面处理
            if (mListAdapter != null
                && mListAdapter.getDataList() != null
                && !TextUtils.isEmpty(event.getZiku_id())) {
                for (FontItem fontDetailsItem : mListAdapter.getDataList()) {
                    if (("" + fontDetailsItem.getFontId()).equals(event.getZiku_id())
                        && !"1".equals(fontDetailsItem.getIsZan())) {
                        fontDetailsItem.setIsZan("1");
                        notifyAdapter();
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The badge shows while the cart holds at least one item. The null check covers calls made
     * before the binding exists.
     */
    private void updateShoppingRedPoint() {
        if (bindingView != null) {
            boolean addedShopping = ShoppingCartManager.getInstance().getCartCount() > 0;
            bindingView.redPointImage.setVisibility(addedShopping ? View.VISIBLE : View.GONE);
        }
    }
}
