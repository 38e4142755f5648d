/*
 * Shows one user's productions in a paged pull-to-refresh list, and keeps exactly one of the
 * loading, no-network, no-data, error and list panels visible. initView finds the views and wires
 * the list listener, then initData reads the target user, resets paging and requests the first
 * page through ProductLoadCallback. That callback's UI-thread task fills dataList, creates the
 * adapter and stores last_product_id as the cursor for the next page. dataList, adapter,
 * last_product_id and productCount are reached directly by that task through package access.
 * Events registered with EventHelper patch share counts, like state, deletions and reloads in
 * place.
 */
package com.dalnezo.makefont.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.ShareUrls;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.ProductionBean;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.XListView;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ShareDialogs;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;

/**
 * 作品
 */

public class FragmentProduct extends BaseFragment implements View.OnClickListener {

    /**
     * Current session user, sent with every list request alongside the target user.
     */
    private int userID;
    /**
     * Whose productions are listed; set from the arguments or setTargetUserId, and left at 0 if
     * neither supplies it.
     */
    private int targetUserId;
    XListView productionLV;
    /**
     * Set from the server's procount on each successful load and decremented by deleteProduct, so
     * the first tab's title can show it.
     */
    int productCount;
    private RelativeLayout layoutWaits, noNetRL, noDataRL, wrongDataRL;
    ArrayList<ProductionBean> dataList;
    /**
     * Paging cursor: an empty string requests the first page, otherwise it holds the id of the
     * last loaded item so the server returns the items after it.
     */
    String last_product_id;
    /**
     * Stays null until a first page with items arrives, which is why the event handlers return
     * early while it is null.
     */
    ProductListAdapter adapter;
    /**
     * Handed to every adapter the load task creates; it builds a share link and a tag line from
     * the production and opens the share dialog.
     */
    ProductListAdapter.ShareClickListener shareClickListener = new ProductListAdapter.ShareClickListener() {
        @Override
        public void share(ProductionBean bean) {
            String shareUrl = ShareUrls.buildWorkDetailUrl(bean.getProductionId(),bean.ziku_name);
            // Tag line, e.g. sName "A" with font names "B" and "C" gives "#A##B##C#"; a null or
            // empty sName adds nothing.
            StringBuilder sb = new StringBuilder();
            if (bean.getSName() != null && !bean.getSName().equalsIgnoreCase("")) {
                sb.append("#").append(bean.getSName()).append("#");
            }
            ArrayList<TypefaceBean> zikulist = bean.zikulist;
            if (zikulist != null && zikulist.size() > 0) {
                for (TypefaceBean typefaceBean : bean.zikulist) {
                    sb.append("#").append(typefaceBean.getZikuName()).append("#");
                }
            }
            LogUtil.logWarning("qHp", "shareUrl = " + shareUrl);
            // The host activity must be ActivityHomePage, since the cast supplies the user name
            // for the "from" text.
            ShareDialogs.showShareDialog(FragmentProduct.this.getActivity(), shareUrl, bean.s_square_pic, false, "来自" + ((ActivityHomePage) getActivity()).getUserName(), sb.toString(), 1, bean.getProductionId());
        }
    };

    public FragmentProduct() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup viewGroup) {
        // The base class inflates contentViewLayoutId here, and initView(view) must follow because
        // it looks up every panel and the list in that view.
        View view = super.initView(inflater, viewGroup);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_home_page_production_old;
    }


    /**
     * Relies on initView having run, because the offline branch changes the panels directly.
     */
    private void initData() {
        if (isAdded()) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                targetUserId = bundle.getInt("targetUserId");
            }
        }
        userID = (UserSession.getInstance().getUserId());
        // Resetting the cursor and list makes the request below return the first page, which the
        // load task treats as a replacement, not an append.
        last_product_id = "";
        dataList = new ArrayList<>();
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            // false selects the first-page path in ProductLoadTask: switch to the list panel,
            // clear the list and build a new adapter.
            getDataFromServer(false);
        } else {
            layoutWaits.setVisibility(View.GONE);
            noDataRL.setVisibility(View.GONE);
            noNetRL.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        noNetRL.setOnClickListener(this);
        wrongDataRL.setOnClickListener(this);
    }

    private void getDataFromServer(boolean isLoadMore) {
        // isLoadMore travels inside the callback and decides whether the response is appended or
        // replaces the list.
        PersonalRequests.getInstance().getHomePageProductionList(userID, targetUserId, last_product_id, new ProductLoadCallback(this, isLoadMore));
    }

    private void onListViewRefresh() {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            last_product_id = "";
            getDataFromServer(false);
        } else {
            // Offline, the pull header and footer are stopped after 500 ms and a network toast is
            // shown, leaving the current items untouched.
            productionLV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    productionLV.stopRefresh();
                    productionLV.stopLoadMore();
                }
            }, 500);
            ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    /**
     * Each of these panel helpers makes one panel visible and hides the other four; the
     * non-private ones are called by ProductLoadTask.
     */
    final void showLoadingErrorViews() {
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

    private void showLoadingViews() {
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

    final void showNoDataPageViews() {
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

    private void showNoNetPageViews() {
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

    final void showRightPageViews() {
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
     * 删除作品
     *
     * @param production_id String
     */
    public void deleteProduct(String production_id) {
        // Nothing can be removed before the first page has built the adapter, or once the fragment
        // is detached.
        if (productionLV == null || adapter == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        for (ProductionBean productionBean : dataList) {
            if (production_id.equals(productionBean.getProductionId())) {
                // Removing while iterating is only possible because the loop breaks right after
                // the removal.
                dataList.remove(productionBean);
                adapter.notifyDataSetChanged();
                if (dataList.size() == 0) {
                    showNoDataPageViews();
                } else {
                    // The cursor moves to the new last item, e.g. deleting c from a, b, c makes
                    // the next page start after b.
                    last_product_id = dataList.get(dataList.size() - 1).production_id;
                }
                break;
            }
        }
        ActivityHomePage page = (ActivityHomePage) FragmentProduct.this.getActivity();
        if (page != null) {
            // productCount is decremented once per call that gets past the guards, and the tab
            // title is rewritten with it.
            page.setTabName(0, getString(R.string.home_page_production, "" + (--productCount)));
        }
    }

    /**
     * 更新作品
     *
     * @param production_id String
     */
    public void updateProduct(String production_id) {
        if (productionLV == null || adapter == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // A match reloads the whole first page through onListViewRefresh rather than editing the
        // one bean.
        for (ProductionBean productionBean : dataList) {
            if (production_id.equals(productionBean.getProductionId())) {
                onListViewRefresh();
                break;
            }
        }
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public View getScrollableView() {
        return productionLV;
    }

    /**
     * 刷新点赞的数量
     *
     * @param production_id
     * @param good_count
     */
    public void refreshGoodCount(String production_id, int good_count) {
        // Ignores a missing id and any call before the list and adapter exist.
        if (production_id == null || production_id.equalsIgnoreCase("") || productionLV == null || adapter == null) {
            return;
        }
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        boolean somethingChanged = false;
        for (ProductionBean bean : dataList) {
            if (bean != null && bean.production_id != null && bean.production_id.equalsIgnoreCase(production_id)) {
                // Every bean whose id matches case-insensitively is updated, but only if is_good
                // is not already "0", so a repeated event leaves it unchanged and triggers no
                // redraw.
                if (!"0".equals(bean.is_good)) {
                    bean.good_count = good_count;
                    bean.is_good = "0";
                    somethingChanged = true;
                }
            }
        }
        if (somethingChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新分享的数量
     *
     * @param production_id String
     */
    public void refreshShareCount(String production_id) {
        if (production_id == null || production_id.equalsIgnoreCase("") || productionLV == null || adapter == null) {
            return;
        }
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        boolean somethingChanged = false;
        for (ProductionBean bean : dataList) {
            if (bean != null && bean.production_id != null && bean.production_id.equalsIgnoreCase(production_id)) {
                // Each event adds one to every matching bean, so a duplicate event counts twice.
                bean.share_count++;
                somethingChanged = true;
            }
        }
        if (somethingChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindEventByQsPlugin() {
        // Routes MessageEventRefresh events to onEventMainThread through ProductEventHandler;
        // unbindEventByQsPlugin removes the registration.
        EventHelper.register(this, new EventHandler[]{new ProductEventHandler(this, MessageEventRefresh.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    public void onEventMainThread(MessageEventRefresh event) {
        // Type 1 refreshes share counts, 2 like counts, 5 reloads, 6 deletes; any other type is
        // ignored.
        switch (event.getType()) {
            case 1:
                refreshShareCount(event.getProduction_id());
                break;
            case 2:
                refreshGoodCount(event.getProduction_id(), event.getGood_count());
                break;
            case 6:
                deleteProduct(event.getProduction_id());
                break;
            case 5:
                updateProduct(event.getProduction_id());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Both the no-network and the bad-data panel retry the same way.
        if (viewId == R.id.data_bad_rl || viewId == R.id.no_net_rl) {
            onNetworkErrorRefresh();
        }
    }

    public void onNetworkErrorRefresh() {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            // The loading panel replaces the error panel, then onListViewRefresh checks the
            // network again and asks for the first page.
            showLoadingViews();
            last_product_id = "";
            onListViewRefresh();
        } else {
            showLoadingViews();
            // Offline, the loading panel stays for 500 ms before the no-network panel returns.
            productionLV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNoNetPageViews();
                }
            }, 500);
        }
    }

    /**
     * initData overwrites this whenever arguments exist, with 0 if they lack the key.
     */
    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    private void initView(View view) {
        layoutWaits = (RelativeLayout) view.findViewById(R.id.layout_waitings);//加载loading界面
        noNetRL = (RelativeLayout) view.findViewById(R.id.no_net_rl);
        noDataRL = (RelativeLayout) view.findViewById(R.id.no_data_rl);
        wrongDataRL = (RelativeLayout) view.findViewById(R.id.data_bad_rl);

        productionLV = (XListView) view.findViewById(R.id.home_page_production_lv);
        // Pull-down refresh, pull-up and automatic load-more are all on initially; the load task
        // turns load-more off after a short page.
        productionLV.setPullRefreshEnable(true);
        productionLV.setPullLoadEnable(true);
        productionLV.setAutoLoadMore(true);
        productionLV.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                onListViewRefresh();
            }

            @Override
            public void onLoadMore() {
                if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    // A load already in flight skips this one, so the same cursor is not requested
                    // twice.
                    if (productionLV.isLoading()) {
                        LogUtil.logWarning("", "载入中.............");
                        return;
                    }
                    getDataFromServer(true);
                } else {
                    // Offline, both indicators stop at once and a network toast is shown.
                    productionLV.stopRefresh();
                    productionLV.stopLoadMore();
                    ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                }
            }
        });
    }
}
