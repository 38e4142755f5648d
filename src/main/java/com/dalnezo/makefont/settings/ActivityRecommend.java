/*
 * Shows a paged recommendation list in an XListView and switches between five states: loading,
 * list, empty, no network and load error. A first fetch, a broadcast or a pull-down all go through
 * getDataFromServer, which resets page to 1 and asks RecommendLogic for a refresh. Load-more sends
 * the current page with isRefresh false. Both kinds of request come back through mListener, which
 * runs on the UI thread, merges the result into mDataListInfo, advances page and rebinds the
 * adapter. A retry tap while offline uses a Timer and Handler to show the no-network page after a
 * short delay.
 */
package com.dalnezo.makefont.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.RecommendList;
import com.dalnezo.makefont.commview.ProgressBarLoading;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.XListView;
import com.dalnezo.makefont.settings.recommend.ButtonClickListener;
import com.dalnezo.makefont.settings.recommend.RecommendCallback;
import com.dalnezo.makefont.settings.recommend.RecommendLogic;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.NetworkState;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityRecommend extends BaseActivitySupport implements View.OnClickListener, ButtonClickListener {
    public static final String TAG = "ActivityRecommend";
    /**
     * Reset to 0 when a refresh returns nothing and no items are on screen.
     */
    public static int COUNT_NEW_RECOMMEND = 0;
    /**
     * Resolves to "notify_recommend_broadcast_FontDetail", the only action
     * registerBoradcastReceiver subscribes to.
     */
    public static final String NOTIFY_RECOMMEND_BROADCAST = "notify_recommend_broadcast" + "_FontDetail";

    private XListView xListView;

    /**
     * Not read or written by any code in this class; the page counter decides which page is
     * requested.
     */
    private String mMinInfoId = "0";

    private RecommendList mDataListInfo;
    private RecommendAdapter mListAdapter;

    private RelativeLayout loadingRL;
    private ProgressBarLoading loadingPB;
    private TextView loadingDescTV;
    private RelativeLayout noNetRL;
    private ImageView noNetIV;
    private RelativeLayout dataBadRL;
    private ImageView dataBadIV;
    private RelativeLayout nothingRL;

    private View mLayoutWaitings;

    /**
     * Next page number to request: set to 1 before each refresh and incremented after every
     * successful response.
     */
    private int page;

    /**
     * Any matching broadcast triggers a full reload with the loading screen, which resets paging
     * to page 1.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(NOTIFY_RECOMMEND_BROADCAST)) {
                getDataFromServer(true);
            }
        }
    };

    /**
     * A pull-down refresh passes false so the list stays visible with its own refresh header
     * instead of switching to the full-screen loading view.
     */
    private XListView.XListViewListener lvListener = new XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            getDataFromServer(false);
        }

        @Override
        public void onLoadMore() {
            doLoadMore();
        }
    };

    /**
     * 加载更多
     */
    private void doLoadMore() {
        // Sends the current page value unchanged. After the first refresh this is 2, because page
        // is advanced once the response is handled.
        if (NetworkState.isNetworkAvailable(this)) {
            RecommendLogic.getInstance().getRecommendList(page, false, mListener);
        } else {
            // Both indicators are stopped so the list does not stay stuck in a loading state when
            // no request is sent.
            xListView.stopLoadMore();
            xListView.stopRefresh();
            ToastUtils.showResIdWithDuration(ActivityRecommend.this, R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    /**
     * Handles results for refreshes and load-more alike; isRefresh tells them apart and decides
     * which indicator to stop.
     */
    private RecommendCallback mListener = new RecommendCallback() {

        @Override
        public void onRecommendListResult(boolean success, RecommendList result, final boolean isRefresh) {
            super.onRecommendListResult(success, result, isRefresh);

            // Drops late responses that arrive after the activity is gone, so views of a destroyed
            // screen are not touched.
            if (!ActivityStack.isActivityAlive(ActivityRecommend.this)) {
                return;
            }

            // Every view change is posted to the main thread, since the callback may be invoked
            // from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isRefresh) {
                        xListView.stopRefresh();
                    } else {
                        xListView.stopLoadMore();
                    }

                    if (success && result != null && result.recommendlist != null) {
                        // Switches to the list view first; the branches below may override this
                        // with the empty page.
                        showRightPageViewsOld();

                        LogUtil.debug(TAG, "result.msg.size():" + result.recommendlist.size());

                        // An empty page with nothing shown means the list is truly empty. With
                        // items already shown, it only means there is nothing more to load, so a
                        // toast saying there are no more messages is shown.
                        if (result.recommendlist.size() <= 0) {
                            if (isRefresh) {
                                if (mDataListInfo == null || mDataListInfo.recommendlist == null || mDataListInfo.recommendlist.size() == 0) {
                                    showNothingPageViewsOld();
                                    ActivityRecommend.COUNT_NEW_RECOMMEND = 0;
                                } else {//列表不为空
                                    xListView.setPullLoadEnable(false);
                                    ToastUtils.showWithDuration(ActivityRecommend.this, "没有更多消息了", ToastUtils.defaultDuration);
                                }
                            } else {//上拉加载
                                xListView.setPullLoadEnable(false);
                                ToastUtils.showWithDuration(ActivityRecommend.this, "没有更多消息了", ToastUtils.defaultDuration);
                            }
                        }
                        // A page holds up to 20 items, so a shorter page is taken as the last one.
                        // For example, 15 items turns load-more off, while exactly 20 leaves it
                        // on.
                        if (result.recommendlist.size() < 20) {
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.setPullLoadEnable(true);
                        }
                        // A refresh replaces the data unless it came back empty over a shown list,
                        // and an append needs mDataListInfo already
                        // set by an earlier refresh. page then advances even for an empty page, so
                        // after the first refresh it is 2 and the next load-more asks for page 2.
                        if (isRefresh) {
                            if (result.recommendlist.size() > 0 || mDataListInfo == null || mDataListInfo.recommendlist == null) {
                                mDataListInfo = result;
                            }
                            LogUtil.debug(TAG, "mDataListInfo.msg.size():" + mDataListInfo.recommendlist.size());
                        } else {
                            mDataListInfo.recommendlist.addAll(result.recommendlist);
                        }
                        //更新page
                        page++;
                        refreshListView(isRefresh);
                    } else {
                        // On failure with nothing shown, the full-screen error page offers a
                        // retry. With items already shown, they stay on screen and only a
                        // load-failed toast appears.
                        if (mDataListInfo == null || mDataListInfo.recommendlist == null || mDataListInfo.recommendlist.size() == 0) {
                            LogUtil.debug(TAG, "获取消息列表失败，请重试");
                            showLoadingErrorViewsOld("获取消息列表失败，请重试");
                        } else {
                            ToastUtils.showWithDuration(ActivityRecommend.this, "加载失败", ToastUtils.defaultDuration);
                        }
                    }
                }
            });
        }
    };

    /***
     * 刷新adapter
     */
    private void refreshListView(boolean isPull) {
        // Picks the empty page or the list from the merged data, not from the latest response
        // alone.
        if (mDataListInfo.recommendlist.size() > 0) {
            showRightPageViewsOld();
        } else {
            showNothingPageViewsOld();
        }
        // A refresh always builds a new adapter so the list starts again from the top. An append
        // reuses the existing adapter and hands it the grown list.
        if (isPull) {
            mListAdapter = new RecommendAdapter(this, mDataListInfo.recommendlist, this);
            xListView.setAdapter(mListAdapter);
        } else {
            if (mListAdapter == null) {
                mListAdapter = new RecommendAdapter(this, mDataListInfo.recommendlist, this);
                xListView.setAdapter(mListAdapter);
            } else {
                mListAdapter.setRecommendItems(mDataListInfo.recommendlist);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        // Keeps the list's bottom edge clear of the navigation bar.
        setViewMarginBottomToFixNavigationBar(findViewById(R.id.xlv_recommend));

        ((TextView) findViewById(R.id.head_name_text)).setText("热门");
        findViewById(R.id.head_left_layout).setOnClickListener(this);

        // Registered before the first fetch so a broadcast arriving during loading is not missed.
        // It is paired with unregisterReceiver in onDestroy.
        registerBoradcastReceiver();

        // Views must be found and listeners set before initData, because the first fetch updates
        // those views straight away.
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, the receiver would outlive the activity. timer.cancel drops a
        // pending NoNetTimerTask and ends the Timer's thread.
        unregisterReceiver(mBroadcastReceiver);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /***
     * 初始化界面
     */
    private void initViews() {
        loadingRL = (RelativeLayout) findViewById(R.id.layout_waitings);
        loadingPB = (ProgressBarLoading) findViewById(R.id.progress_waitings);
        loadingDescTV = (TextView) findViewById(R.id.text_waitings);

        xListView = (XListView) findViewById(R.id.xlv_recommend);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setAutoLoadMore(true);
        xListView.setXListViewListener(lvListener);

        noNetRL = (RelativeLayout) findViewById(R.id.no_net_rl);
        noNetIV = (ImageView) findViewById(R.id.no_net_iv);

        dataBadRL = (RelativeLayout) findViewById(R.id.data_bad_rl);
        dataBadIV = (ImageView) findViewById(R.id.data_bad_iv);

        nothingRL = (RelativeLayout) findViewById(R.id.nothing_rl);

        mLayoutWaitings = findViewById(R.id.layout_waitings);
    }

    /***
     * 设置监听
     */
    private void initListener() {
        // Both the error image and the no-network image act as retry buttons handled in onClick.
        dataBadIV.setOnClickListener(this);
        noNetIV.setOnClickListener(this);
    }

    /***
     * 初始化数据
     */
    private void initData() {
        getDataFromServer(true);
    }

    /***
     * 服务器取数据
     */
    private void getDataFromServer(boolean showLoading) {
        // Online: a refresh is requested from page 1. Offline with nothing shown: the no-network
        // page appears. Offline with items shown: they stay, the indicators stop and a toast
        // appears.
        if (NetworkState.isNetworkAvailable(this)) {
            if (showLoading) {
                showLoadingViewsOld();
            }
            page = 1;
            RecommendLogic.getInstance().getRecommendList(page, true, mListener);
        } else {
            if (mDataListInfo == null || mDataListInfo.recommendlist == null || mDataListInfo.recommendlist.size() == 0) {
                showNoNetPageViewsOld();
            } else {
                xListView.stopRefresh();
                xListView.stopLoadMore();
                ToastUtils.showResIdWithDuration(ActivityRecommend.this, R.string.network_bad, ToastUtils.defaultShortDuration);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_layout:
                finish();
                break;

            case R.id.data_bad_iv:
            case R.id.no_net_iv:
                // Retry while offline briefly shows the loading page over the empty page, then 500
                // ms later the handler switches to the no-network page, so the tap gives visible
                // feedback.
                if (NetworkState.isNetworkAvailable(this)) {
                    getDataFromServer(true);
                } else {
                    xListView.setVisibility(View.GONE);//ListView隐藏
                    loadingRL.setVisibility(View.VISIBLE);//显示加载页面
                    nothingRL.setVisibility(View.VISIBLE);//ListView内容空页面显示
                    dataBadRL.setVisibility(View.GONE);//数据加载失败页面隐藏
                    noNetRL.setVisibility(View.GONE);//网络断网页面隐藏
                    // A new task is created for each tap because a TimerTask can be scheduled only
                    // once, while the shared timer is reused.
                    task = new NoNetTimerTask();
                    timer.schedule(task, 500);
                }
                break;
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves the view work
     * to the handler.
     */
    class NoNetTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    private NoNetTimerTask task;
    private final Timer timer = new Timer();
    /**
     * Created on the main thread when the activity is built, so handleMessage runs there and may
     * touch views. Message what 1 is the only case handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingRL.setVisibility(View.GONE);
                    nothingRL.setVisibility(View.GONE);
                    noNetRL.setVisibility(View.VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /****************************************** 页面显示与切换 **********************************************/
    /**
     * 页面显示与切换：加载错误
     */
    private void showLoadingErrorViewsOld(String errorStr) {
        // Shows only the data-error page. Any exception is printed and not rethrown, as in the
        // other page-switch methods below.
        try {
            xListView.setVisibility(View.GONE);
            loadingRL.setVisibility(View.GONE);
            loadingPB.setVisibility(View.GONE);
            dataBadRL.setVisibility(View.VISIBLE);
            noNetRL.setVisibility(View.GONE);
            nothingRL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面显示与切换：加载中
     */
    private void showLoadingViewsOld() {
        try {
            xListView.setVisibility(View.GONE);
            loadingRL.setVisibility(View.VISIBLE);
            loadingPB.setVisibility(View.VISIBLE);
            // Each method here makes exactly one state container visible and hides the rest; this
            // one also shows the spinner and its text.
            loadingDescTV.setText("加载中...");
            noNetRL.setVisibility(View.GONE);
            dataBadRL.setVisibility(View.GONE);
            nothingRL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面显示与切换：断网页面
     */
    private void showNoNetPageViewsOld() {
        try {
            xListView.setVisibility(View.GONE);//ListView隐藏
            loadingRL.setVisibility(View.GONE);//加载页面隐藏
            noNetRL.setVisibility(View.VISIBLE);//网络断网页面显示
            nothingRL.setVisibility(View.GONE);//ListView内容空页面隐藏
            dataBadRL.setVisibility(View.GONE);//数据加载失败页面隐藏
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面显示与切换：内容空页面
     */
    private void showNothingPageViewsOld() {
        try {
            xListView.setVisibility(View.GONE);//ListView隐藏
            loadingRL.setVisibility(View.GONE);//加载页面隐藏
            noNetRL.setVisibility(View.GONE);//网络断网页面隐藏
            dataBadRL.setVisibility(View.GONE);//数据加载失败页面隐藏
            nothingRL.setVisibility(View.VISIBLE);//ListView内容空页面显示
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面切换：正常页面
     */
    private void showRightPageViewsOld() {
        try {
            xListView.setVisibility(View.VISIBLE);//ListView显示
            loadingRL.setVisibility(View.GONE);//加载页面隐藏
            noNetRL.setVisibility(View.GONE);//网络断网页面隐藏
            dataBadRL.setVisibility(View.GONE);//数据加载失败页面隐藏
            nothingRL.setVisibility(View.GONE);//ListView内容空页面隐藏
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 注册广播接收器
     */
    public void registerBoradcastReceiver() {
        // Listens for the single action NOTIFY_RECOMMEND_BROADCAST; the receiver is unregistered
        // in onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(NOTIFY_RECOMMEND_BROADCAST);
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /***
     * 链接按钮点击事件
     */
    @Override
    public void buttonClick(View view) {
        // The link is carried in the clicked view's tag and must match Patterns.WEB_URL before
        // anything happens.
        String url = (String) view.getTag();
        if (url != null && Patterns.WEB_URL.matcher(url).matches()) {
            String httpOrHttps = url.substring(0, 4);
            if (!httpOrHttps.equalsIgnoreCase("http")) {
                url = "https://" + url;
            }
            String http1 = url.substring(0, 7);
            String http2 = url.substring(0, 8);
            LogUtil.debug(TAG, "http1:" + http1 + "    http2:" + http2);
            // Opens only http or https links. Text such as "httpfoo.com" skips the prefix step and
            // fails this check, so nothing is opened.
            if (http1.equalsIgnoreCase("http://") || http2.equalsIgnoreCase("https://")) {
                try {
                    // Failures such as having no app to handle the link are logged, not shown to
                    // the user.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.error(TAG, "Exception:" + e);
                }
            }
        }
    }
}
