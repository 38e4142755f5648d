/*
 * Shows a paged list of typeface entries for a target user and switches among five views: the
 * list, a waiting view, and no-network, no-data and bad-data pages. Loading starts in initData,
 * which requests page 1 when online. Pulling down reloads page 1 and replaces the list, while
 * loading more requests the next page and appends it. Server replies arrive through a
 * PersonalCallback and are applied on the UI thread. Refresh events registered through EventHelper
 * update share and good counts of matching entries in place, without calling the server.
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
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commbean.TypefaceBeanList;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.XListView;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.util.NetworkState;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;

public class FragmentTypeface extends BaseFragment implements View.OnClickListener {
    /**
     * Backing list handed to TypefaceListAdapter; entries are added or cleared in place and the
     * adapter is notified afterwards.
     */
    ArrayList<TypefaceBean> dataList;
    XListView typefaceLV;
    TypefaceListAdapter adapter;
    private RelativeLayout wrongDataRL;
    private RelativeLayout noNetRL;
    /**
     * Last page requested: reset to 1 on a full reload, raised before each load-more request and
     * lowered again if that request fails.
     */
    private int page;

    /**
     * User whose typefaces are listed, set by setTargetUserId or read in initData from the
     * targetUserId argument; the argument wins when arguments exist, and Bundle.getInt gives 0 if
     * the key is absent.
     */
    int targetUserId;
    /**
     * Signed-in user id from UserSession, sent with targetUserId in every list request.
     */
    private int userID;

    private RelativeLayout noDataRL;
    private RelativeLayout layoutWaits;


    @Override
    public View getScrollableView() {
        return typefaceLV;
    }

    public FragmentTypeface() {

    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers a TypefaceEventHandler for MessageEventRefresh; unbindEventByQsPlugin removes
        // the registration.
        EventHelper.register(this, new EventHandler[]{new TypefaceEventHandler(this, MessageEventRefresh.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    public void onEventMainThread(MessageEventRefresh event) {
        // Type 1 adds one share and type 2 sets a new good count; any other type is ignored.
        switch (event.getType()) {
            case 1:
                refreshShareCount(event.getZiku_id());
                break;
            case 2:
                refreshGoodCount(event.getZiku_id(), event.getGood_count());
                break;
        }
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_home_page_production_old;
    }

    @Override
    public void initData(final Bundle savedInstanceState) {
        initData();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = super.initView(inflater, viewGroup);
        // initView must run before initListener, which attaches click handlers to views that
        // initView looks up; in the other order noNetRL would still be null.
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_bad_rl:
            case R.id.no_net_rl:
                onNetworkErrorRefresh();
                break;
        }
    }

    public void onNetworkErrorRefresh() {
        // When offline, the waiting view is shown for 500 ms before the no-network page returns,
        // so the tap still has a visible effect.
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
            showLoadingViews();
            onListViewRefresh();
        } else {
            showLoadingViews();
            typefaceLV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNoNetPageViews();
                }
            }, 500);
        }
    }

    public void refreshGoodCount(String font_id, int good_count) {
        // Returns early while the list or adapter is not built yet or the id is null or empty, so
        // events that arrive before the first load are dropped.
        if (font_id == null || font_id.equalsIgnoreCase("") || typefaceLV == null || adapter == null) {
            return;
        }
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        boolean needRefresh = false;
        for (TypefaceBean fontItem : dataList) {
            if (fontItem != null && fontItem.getZikuId() != null) {
                if (fontItem.getZikuId().equalsIgnoreCase(font_id)) {
                    // Entries whose isGood is already "0" are left alone, so a repeated event does
                    // not overwrite the count again. Every entry whose id matches, compared
                    // case-insensitively, is updated.
                    if (!"0".equals(fontItem.getIsGood())) {
                        fontItem.good_count = good_count;
                        fontItem.setIsGood("0");
                        needRefresh = true;
                    }
                }
            }
        }

        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshShareCount(String font_id) {
        if (font_id == null || font_id.equalsIgnoreCase("") || typefaceLV == null || adapter == null) {
            return;
        }
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        boolean needRefresh = false;
        for (TypefaceBean fontItem : dataList) {
            if (fontItem != null && fontItem.getZikuId() != null) {
                if (fontItem.getZikuId().equalsIgnoreCase(font_id)) {
                    // Nothing stops repeats here, so each event adds one; two events for the same
                    // id raise a share count of 5 to 7.
                    fontItem.share_count++;
                    needRefresh = true;
                }
            }
        }

        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setTargetUserId(int pTargetUserId) {
        targetUserId = pTargetUserId;
    }

    private void initListener() {
        noNetRL.setOnClickListener(this);
        wrongDataRL.setOnClickListener(this);
    }

    private void getDataFromServer(final boolean refresh) {
        // refresh true means load more: page 2 becomes 3 and the result is appended. false resets
        // page to 1 and replaces the list.
        if (refresh) {
            page = page + 1;
        } else {
            page = 1;
        }
        PersonalRequests.getInstance().getHomePageTypefaceList(userID, targetUserId, page, new PersonalCallback() {
            @Override
            public void onTypefaceList(final boolean success, final TypefaceBeanList result) {
                super.onTypefaceList(success, result);

                // A reply that arrives after the fragment has left its activity is dropped before
                // any view is touched.
                if (getActivity() == null) return;

                // The reply is applied inside runOnUiThread because it changes views and the
                // adapter.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isAdded is checked again because the fragment can be detached between
                        // posting and running.
                        if (success && result != null && FragmentTypeface.this.isAdded()) {
                            typefaceLV.stopRefresh();
                            typefaceLV.stopLoadMore();

                            // When the reply carries zikucount, tab 1 of the host shows it; the
                            // cast means this fragment must be hosted by ActivityHomePage.
                            if (result.zikucount != null) {
                                ((ActivityHomePage) getActivity()).setTabName(1, getString(R.string.home_page_typeface, result.zikucount + ""));
                            }

                            if (result.zikulist != null) {
                                if (refresh) {
                                    // 不足一页（20 条）时已无更多数据
                                    if (result.zikulist.size() < 20) {
                                        // A short page turns load-more off and resets the footer;
                                        // an empty page stops here with a toast and leaves the
                                        // list unchanged.
                                        typefaceLV.setPullLoadEnable(false);
                                        typefaceLV.showFooter();
                                        typefaceLV.setHomepage(true);
                                        typefaceLV.resetFooterState();
                                        if (result.zikulist.size() == 0) {
                                            ToastUtils.showWithDuration(getActivity(), "没有更多数据", ToastUtils.defaultShortDuration);
                                            return;
                                        }
                                    }
                                    dataList.addAll(result.zikulist);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // On a full reload, an empty reply shows the no-data page.
                                    // Otherwise the list is cleared and refilled, and load-more
                                    // stays on only for a full page. Example: 20 entries keep auto
                                    // load-more on, while 7 switch it off.
                                    if (result.zikulist.size() == 0) {
                                        showNoDataPageViews();
                                    } else {
                                        showRightPageViews();
                                        dataList.clear();
                                        if (result.zikulist.size() < 20) {
                                            typefaceLV.setPullLoadEnable(false);
                                            typefaceLV.showFooter();
                                            typefaceLV.setHomepage(true);
                                            typefaceLV.resetFooterState();
                                        } else {
                                            typefaceLV.setPullLoadEnable(true);
                                            typefaceLV.setAutoLoadMore(true);
                                        }
                                        dataList.addAll(result.zikulist);
                                        // A new adapter is made on every full reload, and
                                        // refreshGoodCount and refreshShareCount notify whichever
                                        // adapter was set last.
                                        adapter = new TypefaceListAdapter(getActivity(), dataList, targetUserId);
                                        typefaceLV.setAdapter(adapter);
                                    }
                                }
                            } else {
                                // A reply with no list counts as a failure. A failed load-more
                                // moves page back, for example from 3 to 2, so the next attempt
                                // asks for page 3 again.
                                if (refresh) {
                                    page = page - 1;
                                    ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                                } else {
                                    // A failed reload shows the bad-data page only while nothing
                                    // is listed; if entries are already shown, a toast appears and
                                    // the list stays.
                                    if (dataList != null && dataList.size() == 0) {
                                        showLoadingErrorViews();
                                    } else {
                                        ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                                    }
                                }
                            }
                        } else if (FragmentTypeface.this.isAdded()) {
                            // Same failure handling as for a missing list, reached here when
                            // success is false or result is null; the pull indicators are stopped
                            // first.
                            typefaceLV.stopRefresh();
                            typefaceLV.stopLoadMore();
                            if (refresh) {
                                page = page - 1;
                                ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                            } else if (dataList != null && dataList.size() == 0) {
                                showLoadingErrorViews();
                            } else {
                                ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                            }
                        }
                    }
                });
            }
        });
    }

    private void initData() {
        final Bundle bundle = getArguments();
        if (isAdded() && null != bundle) {
            targetUserId = bundle.getInt("targetUserId");
        }

        userID = UserSession.getInstance().getUserId();

        // The list is created before any request so reply handling always has a list to add to.
        dataList = new ArrayList<>();
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
            getDataFromServer(false);
        } else {
            // When offline at start, the no-network page is shown directly without a request;
            // tapping it retries through onNetworkErrorRefresh.
            layoutWaits.setVisibility(View.GONE);
            noDataRL.setVisibility(View.GONE);
            noNetRL.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View view) {
        layoutWaits = (RelativeLayout) view.findViewById(R.id.layout_waitings);
        noNetRL = (RelativeLayout) view.findViewById(R.id.no_net_rl);
        noDataRL = (RelativeLayout) view.findViewById(R.id.no_data_rl);
        wrongDataRL = (RelativeLayout) view.findViewById(R.id.data_bad_rl);
        typefaceLV = (XListView) view.findViewById(R.id.home_page_production_lv);
        // Pull-to-refresh reloads page 1; load-more starts enabled and getDataFromServer switches
        // it off after a short page.
        typefaceLV.setPullRefreshEnable(true);
        typefaceLV.setPullLoadEnable(true);
        typefaceLV.setAutoLoadMore(true);
        typefaceLV.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onLoadMore() {
                if (NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
                    // A load already in progress is not started again, which keeps page from being
                    // raised twice for one scroll.
                    if (typefaceLV.isLoading()) {
                        LogUtil.logWarning("", "载入中.............");
                        return;
                    }
                    getDataFromServer(true);
                } else {
                    typefaceLV.stopRefresh();
                    typefaceLV.stopLoadMore();
                    ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.defaultShortDuration);
                }
            }

            @Override
            public void onRefresh() {
                onListViewRefresh();
            }
        });
    }

    private void onListViewRefresh() {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
            getDataFromServer(false);
        } else {
            // When offline, the pull indicators stop after 500 ms rather than at once, while the
            // toast shows immediately.
            typefaceLV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    typefaceLV.stopRefresh();
                    typefaceLV.stopLoadMore();
                }
            }, 500);
            ToastUtils.showResId(R.string.network_bad);
        }
    }

    /**
     * Each of the five show methods makes exactly one of the list, waiting, no-network, no-data
     * and bad-data views visible and hides the other four; exceptions, such as from views not yet
     * looked up, are printed and swallowed.
     */
    final void showNoDataPageViews() {
        try {
            typefaceLV.setVisibility(View.GONE);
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
            typefaceLV.setVisibility(View.GONE);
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
            typefaceLV.setVisibility(View.VISIBLE);
            layoutWaits.setVisibility(View.GONE);
            noNetRL.setVisibility(View.GONE);
            noDataRL.setVisibility(View.GONE);
            wrongDataRL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showLoadingErrorViews() {
        try {
            typefaceLV.setVisibility(View.GONE);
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
            typefaceLV.setVisibility(View.GONE);
            layoutWaits.setVisibility(View.VISIBLE);
            noNetRL.setVisibility(View.GONE);
            noDataRL.setVisibility(View.GONE);
            wrongDataRL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
