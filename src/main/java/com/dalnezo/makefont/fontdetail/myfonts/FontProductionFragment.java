/*
 * Shows a pull-to-refresh list of the channels for one font, fetched from FontRepository with the
 * integer "font_id" argument. The show*Old methods each make exactly one of five views visible:
 * the list, the loading page, the no-network page, the no-data page or the error page. The first
 * load runs from onCreateView; later loads come from pulling the list, the public refresh method
 * or tapping a retry icon. Load-more is off, so every successful non-empty fetch replaces the
 * whole list.
 */
package com.dalnezo.makefont.fontdetail.myfonts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.commbean.FontChannelBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 字库信息流
 */
public class FontProductionFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, which Android runs before onCreateView, so initView can use it for
     * dimensions and the adapter.
     */
    private Context context;

    private RelativeLayout loadingLayout;
    private RelativeLayout noNetLayout;
    private RelativeLayout noDataLayout;
    private RelativeLayout dataBadLayout;

    private XRecyclerView recyclerView;
    private FontChannelAdapter adapter;

    /**
     * Stays 0 when the "font_id" argument is missing, and is sent to the repository as a decimal
     * string.
     */
    private int fontId;

    /**
     * Set only by the pull-to-refresh listener and cleared by either fetch callback; loads started
     * by initData, by refresh with an empty list or by a retry tap neither check nor set it.
     */
    private boolean loading = false;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_page_production_old, container, false);
        // Views are bound before initData runs, since initData may immediately switch pages or
        // start a fetch whose callbacks touch them.
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        Bundle args = getArguments();
        // Without arguments, or when not added, fontId keeps its current value.
        if (isAdded() && args != null) {
            fontId = getArguments().getInt("font_id");
        }
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            loadChannels(true, fontId);
        } else {
            showNoNetPageViewsOld();
        }
    }

    private void initView(View rootView) {
        loadingLayout = rootView.findViewById(R.id.layout_waitings);
        noNetLayout = rootView.findViewById(R.id.no_net_rl);
        noDataLayout = rootView.findViewById(R.id.no_data_rl);
        dataBadLayout = rootView.findViewById(R.id.data_bad_rl);
        ImageView noNetIcon = rootView.findViewById(R.id.no_net_iv);
        ImageView dataBadIcon = rootView.findViewById(R.id.data_bad_iv);
        noNetIcon.setOnClickListener(this);
        dataBadIcon.setOnClickListener(this);
        // All four state pages get the same top margin from the width_160 dimension.
        ViewGroup.MarginLayoutParams loadingLP = (ViewGroup.MarginLayoutParams) loadingLayout.getLayoutParams();
        loadingLP.topMargin = (int) context.getResources().getDimension(R.dimen.width_160);

        ViewGroup.MarginLayoutParams noNetLP = (ViewGroup.MarginLayoutParams) noNetLayout.getLayoutParams();
        noNetLP.topMargin = (int) context.getResources().getDimension(R.dimen.width_160);

        ViewGroup.MarginLayoutParams noDataLP = (ViewGroup.MarginLayoutParams) noDataLayout.getLayoutParams();
        noDataLP.topMargin = (int) context.getResources().getDimension(R.dimen.width_160);

        ViewGroup.MarginLayoutParams dataBadLP = (ViewGroup.MarginLayoutParams) dataBadLayout.getLayoutParams();
        dataBadLP.topMargin = (int) context.getResources().getDimension(R.dimen.width_160);

        recyclerView = rootView.findViewById(R.id.xrv_data_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Only pull-to-refresh is active: load-more is disabled and the footer is marked as having
        // no more items.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setNoMore(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setRefreshHeaderTopHeight(-100);
        recyclerView.setFooterPadding(ScreenUtils.dpToPxInt(20), ScreenUtils.dpToPxInt(20));


        adapter = new FontChannelAdapter(context);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(refreshListener);
    }

    private void loadChannels(boolean isInitial, int fontId) {
        // Initial loads replace the page with the loading view; refresh-driven loads keep the
        // current list visible under the pull header.
        if (isInitial)
            showLoadingViewsOld();
        FontRepository.getInstance().fetchFontChannels(fontId + "", new ResultCallback<ArrayList<FontChannelBean>>() {
            @Override
            public void onFailure(String errorMessage) {
                loading = false;
                recyclerView.refreshComplete();
                recyclerView.setNoMore(true);
                // With rows already shown, the old list stays and only a toast reports the
                // failure; with none, the error page with its retry icon appears.
                if (adapter.getChannels().size() > 0) {
                    ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.DURATION_LONG);
                } else {
                    showLoadingErrorViewsOld();
                }
            }

            @Override
            public void onSuccess(ArrayList<FontChannelBean> channels) {
                loading = false;
                recyclerView.refreshComplete();
                recyclerView.setNoMore(true);
                // An empty result shows the no-data page but leaves the adapter's old rows in
                // place; for example, after three rows a refresh returning none hides the list,
                // yet a later refresh still sees three rows and takes the pull path.
                if (channels.size() > 0) {
                    adapter.replaceChannels(channels);
                    showRightPageViewsOld();
                } else {
                    showNoDataPageViewsOld();
                }
            }
        });
    }

    private XRecyclerView.LoadingListener refreshListener
            = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Offline, the header is simply stopped and the current page stays as it is, with no
            // message.
            if (!NetworkState.isNetworkAvailable(context)) {
                recyclerView.refreshComplete();
                return;
            }
            // The flag keeps a second pull from starting another request while one is running.
            if (!loading) {
                loading = true;
                loadChannels(false, fontId);
            }
        }

        @Override
        public void onLoadMore() {

        }
    };

    private void showLoadingErrorViewsOld() {
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        dataBadLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadingViewsOld() {
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        dataBadLayout.setVisibility(View.GONE);
    }

    private void showNoDataPageViewsOld() {
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        dataBadLayout.setVisibility(View.GONE);
    }

    private void showNoNetPageViewsOld() {
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        dataBadLayout.setVisibility(View.GONE);
    }

    private void showRightPageViewsOld() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        dataBadLayout.setVisibility(View.GONE);
    }

    public void refresh() {
        // Before onCreateView has bound the views this does nothing. With rows loaded it acts like
        // a pull, including the loading guard; with none it repeats the initial path of showing
        // the full loading page or the no-network page.
        if (recyclerView != null) {
            if (adapter.getChannels().size() > 0) {
                refreshListener.onRefresh();
            } else {
                if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    loadChannels(true, fontId);
                } else {
                    showNoNetPageViewsOld();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_net_iv:
            case R.id.data_bad_iv:
                boolean networkAvailable = NetworkState.isNetworkAvailable(MainApplication.getInstance2());
                if (networkAvailable) {
                    loadChannels(true, fontId);
                } else {
                    // Offline, the loading page flashes for 500 ms before the no-network page
                    // returns, so the tap gives visible feedback.
                    showLoadingViewsOld();
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoNetPageViewsOld();
                        }
                    }, 500);
                }
                break;
        }
    }
}
