/*
 * Shows one font event: a header with the event picture and a collapsible description, a paged
 * list of fonts entered in it, a share sheet, and a button that starts creating a font for the
 * event. The event id comes from the launching intent. getServerData requests the first page
 * through FontEventLogic, and the XListView listener asks for later pages, using the last font's
 * ziku_id as a cursor. Each reply arrives in mListener, which moves to the main thread, restores
 * the normal layout and hands the bean to refreshPageView, which appends fonts to dataList, the
 * same list the adapter reads. Joining makes two server calls in a row: isEndListener checks the
 * event state, then the user's font count decides whether ActivityCreateFont opens.
 */
package com.dalnezo.makefont.main.event;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.EventBean;
import com.dalnezo.makefont.commbean.FontCreating;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commbean.IsEndingBean;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ProgressBarLoading;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.XListView;
import com.dalnezo.makefont.createrttf.ActivityCreateFont;
import com.dalnezo.makefont.main.social.FontEventCallback;
import com.dalnezo.makefont.main.social.FontEventLogic;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener itself, so one onClick switch serves the back, share, join,
 * expand and retry views registered in initView and initListener.
 */
public class ActivityBannerEvent extends BaseActivitySupport implements View.OnClickListener {
    /**
     * Lock object for startWaitingDialog and closeWaitingDialog; as a string literal it is
     * interned, so the monitor is shared with any code that locks on an equal literal.
     */
    public static final String SYNCHRONIZED = "synchronized";
    private RelativeLayout headLeftBack, headRightShare;
    private XListView contentLV;
    private TextView contentDescTV;
    private LinearLayout contentLL;
    private ImageView topImgIV, noNetIV;
    private Button inEventBT;
    private RelativeLayout noNetRL, noDataRL, inEventRL;
    private RelativeLayout expandIV;

    /**
     * Owned here and passed to FontListAdapter by reference, so the list on screen changes by
     * clearing or appending to this list and then calling notifyDataSetChanged.
     */
    private List<FontListItem> dataList;
    private FontListAdapter adapter;
    private String actName, actType;
    /**
     * Set true the first time the expand view is tapped and never reset, so later reloads keep the
     * description at full height instead of collapsing it to maxLines.
     */
    private boolean isClicked = false;
    /**
     * Stays -1 unless the actID extra parses as an integer; -1 makes initData finish the screen.
     */
    private int actID = -1;
    /**
     * 1-based page number sent to the server; getServerData resets it to 1 and onLoadMore
     * increments it for each further request.
     */
    private int page = 1;

    private RelativeLayout mLayoutWaitings;
    private ProgressBarLoading mProgressWaitings;
    private TextView mTextWaitings;
    //add create font menu
    public LinearLayout mLayoutAddFont;
    private MessageProgressDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_event);
        setViewMarginBottomToFixNavigationBar(findViewById(R.id.lv_main));
        // initView must run first, because initListener and getServerData use the views it looks
        // up; getServerData also needs the dataList that initData creates.
        initView();
        initData();
        initFontAddMenu();
        initListener();
        getServerData();
        AnalyticsEvents.reportEvent(this, null, 102);
    }

    private void initData() {
        try {
            // getExtras() can be null and the extra can be missing or non-numeric; the resulting
            // NullPointerException or NumberFormatException is caught below and actID keeps its
            // -1.
            actID = Integer.parseInt(getIntent().getExtras().getString("actID"));
            actName = getIntent().getStringExtra("actName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (actID == -1) {
            // finish() only schedules the close; the rest of onCreate still runs after initData
            // returns.
            finish();
            overridePendingTransition(R.anim.fast_alpha_in,R.anim.slide_out_right);
        }
        // Created before getServerData, which clears it on every reload.
        dataList = new ArrayList<>();
    }

    private void initFontAddMenu() {
        mLayoutAddFont = (LinearLayout) findViewById(R.id.layout_create_ll);
    }

    private void initView() {
        headLeftBack = (RelativeLayout) findViewById(R.id.head_left_layout);
        headRightShare = (RelativeLayout) findViewById(R.id.head_right_layout);
        mLayoutWaitings = (RelativeLayout) findViewById(R.id.layout_waitings);
        mProgressWaitings = (ProgressBarLoading) findViewById(R.id.progress_waitings);
        mTextWaitings = (TextView) findViewById(R.id.text_waitings);
        noNetRL = (RelativeLayout) findViewById(R.id.no_net_rl);
        noNetIV = (ImageView) findViewById(R.id.no_net_iv);
        noNetRL.setOnClickListener(this);
        contentLV = (XListView) findViewById(R.id.banner_content_lv);
        inEventBT = (Button) findViewById(R.id.run_in_banner_bt);
        inEventRL = (RelativeLayout) findViewById(R.id.run_in_rl);
        //xList頭部開頭
        LinearLayout headTopLL = (LinearLayout) View.inflate(this, R.layout.banner_top_content_ll, null);
        topImgIV = (ImageView) headTopLL.findViewById(R.id.top_img_iv);
        expandIV = (RelativeLayout) headTopLL.findViewById(R.id.expand_view);
        contentDescTV = (TextView) headTopLL.findViewById(R.id.description_view);
        // maxLines is a field initialised to 3 before onCreate runs, so the collapsed description
        // starts three lines tall, e.g. a 40 px line height gives 120 px.
        contentDescTV.setHeight(contentDescTV.getLineHeight() * maxLines);
        noDataRL = (RelativeLayout) headTopLL.findViewById(R.id.no_data_rl);
        // content_ll is looked up in the activity layout, not in the header.
        contentLL = (LinearLayout) findViewById(R.id.content_ll);
        //xList頭部結尾
        contentLV.addHeaderView(headTopLL);
        // Pull-to-refresh and loading more are both handled by xListListener, set below.
        contentLV.setPullRefreshEnable(true);
        contentLV.setPullLoadEnable(true);
        contentLV.setAutoLoadMore(true);
        contentLV.setXListViewListener(xListListener);
    }

    private void getServerData() {
        // A reload always starts from scratch: load-more is re-enabled, the list is emptied and
        // the adapter told at once so it shows no stale rows, and page goes back to 1.
        if (NetworkState.isNetworkAvailable(this)) {
            contentLV.setPullLoadEnable(true);
            dataList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            page = 1;
            noNetRL.setVisibility(View.GONE);
            contentLV.setVisibility(View.VISIBLE);
            // The first page is requested with page "1" and an empty ziku_id cursor; the answer
            // arrives in mListener.
            FontEventLogic.getInstance().getEventList("" + actID, "1", "", mListener);
        } else {
            //显示waitingView，请求已结束
            contentLV.stopLoadMore();
            contentLV.stopRefresh();
            mLayoutWaitings.setVisibility(View.VISIBLE);
            noNetRL.setVisibility(View.GONE);
            contentLV.setVisibility(View.GONE);
            inEventRL.setVisibility(View.GONE);
            //显示deadView
            NoNetTimerTask noNetTask = new NoNetTimerTask();
            timer.schedule(noNetTask, 500);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mLayoutWaitings.setVisibility(View.GONE);
                noNetRL.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * One timer thread for the whole activity; onDestroy cancels it, after which it accepts no new
     * tasks.
     */
    private final Timer timer = new Timer();

    /**
     * Runs on the Timer thread, where views must not be touched, so it only sends a message to the
     * handler.
     */
    class NoNetTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Collapsed height of the description, counted in lines.
     */
    private int maxLines = 3;

    /**
     * noNetRL already got this listener in initView; here the remaining views, including the
     * header's expand view, are wired to onClick.
     */
    private void initListener() {
        headLeftBack.setOnClickListener(this);
        headRightShare.setOnClickListener(this);
        noNetIV.setOnClickListener(this);
        inEventBT.setOnClickListener(this);
        expandIV.setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    private void refreshPageView(EventBean temp) {
        // A null bean swaps in the loading view; mListener only calls this with a non-null bean.
        if (temp == null) {
            showLoadingViewsOld();
            return;
        }
        // Name and type are kept only when non-empty, so a reply without them leaves the intent's
        // name and the previous type in place; the share dialog reads both later.
        if (!TextUtils.isEmpty(temp.getAct_name()))
            actName = temp.getAct_name();
        if (!TextUtils.isEmpty(temp.getAct_type()))
            actType = temp.getAct_type();
        // The picture is loaded asynchronously by Universal Image Loader with the helper's stub
        // options.
        if (temp.getActivity_pic() != null && temp.getActivity_pic().length() > 0)
            ImageLoader.getInstance().displayImage(temp.getActivity_pic(), topImgIV, ImageLoaderHelper.getInstance().getStubThumbOptions());
        if (temp.getContent() != null && temp.getContent().length() > 0) {
            contentDescTV.setText(temp.getContent());
            // Line counts are only known after layout, so the height is set in a Runnable posted
            // to the view instead of right after setText.
            contentDescTV.post(new Runnable() {
                @Override
                public void run() {
                    // After an expand tap the text shows in full with one spare line: fewer than 3
                    // lines keeps a 3-line height, exactly 3 gives 4, and more gives lineCount +
                    // 1, e.g. 6 lines at 40 px become 280 px.
                    if (isClicked) {
                        expandIV.setVisibility(View.INVISIBLE);
                        if (contentDescTV.getLineCount() < maxLines) {
                            contentDescTV.setHeight(contentDescTV.getLineHeight() * maxLines);
                        } else if (contentDescTV.getLineCount() == maxLines) {
                            contentDescTV.setHeight(contentDescTV.getLineHeight() * (maxLines + 1));
                        } else {
                            contentDescTV.setHeight(contentDescTV.getLineHeight() * (contentDescTV.getLineCount() + 1));
                        }
                    } else {
                        // Collapsed, exactly 3 lines get a 4-line height and no expand view;
                        // anything else is held at 3 lines, and the expand view shows only when
                        // there are more than 3, e.g. 5 lines.
                        if (contentDescTV.getLineCount() == maxLines) {
                            contentDescTV.setHeight(contentDescTV.getLineHeight() * (maxLines + 1));
                        } else {
                            contentDescTV.setHeight(contentDescTV.getLineHeight() * maxLines);
                        }
                        expandIV.setVisibility(contentDescTV.getLineCount() > maxLines ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        }

        //数据显示
        if (temp.getZikulist() != null && temp.getZikulist().size() > 0) {
            // A non-empty page is appended to dataList; the adapter is built once, on the first
            // page that has fonts, and afterwards only notified.
            noDataRL.setVisibility(View.GONE);
            dataList.addAll(temp.getZikulist());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // The adapter receives actName as it stands at this moment.
                adapter = new FontListAdapter(this, dataList, actName);
                contentLV.setAdapter(adapter);
            }
            // This compares only the page that came back.
            // Load-more is turned off when that page holds fewer than 20 fonts.
            if (temp.getZikulist().size() < 20) {
                //不足20条，已经加载完了
                contentLV.setPullLoadEnable(false);
            }
        } else {
            // An empty page ends paging. On page 1 the adapter is dropped, so the next non-empty
            // reply builds a new one, and the header's no-data panel shows; on later pages a toast
            // says there is no more data.
            contentLV.setPullLoadEnable(false);
            if (page == 1) {
                contentLV.setAdapter(null);
                adapter = null;
                noDataRL.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.showWithDuration(ActivityBannerEvent.this, "没有更多数据", ToastUtils.defaultShortDuration);
            }
        }
    }

    //显示loading错误界面
    private void showLoadingErrorOld() {
        // Failure view: hides the content and the join bar and leaves only the waiting layout,
        // with its spinner hidden and a retry message.
        contentLL.setVisibility(View.GONE);
        mLayoutWaitings.setVisibility(View.VISIBLE);
        mProgressWaitings.setVisibility(View.GONE);
        mTextWaitings.setText("数据获取失败，请重试");
        inEventRL.setVisibility(View.GONE);
    }

    /**
     * 显示加載視圖
     */
    private void showLoadingViewsOld() {
        // Hides the list itself rather than contentLL, and leaves the join bar as it is.
        contentLV.setVisibility(View.GONE);
        mLayoutWaitings.setVisibility(View.VISIBLE);
        mProgressWaitings.setVisibility(View.VISIBLE);
        mTextWaitings.setText("加载中...");
    }

    /**
     * 显示正常显示的界面
     */
    private void showShadingViewsOld() {
        // Success view: brings back what showLoadingErrorOld and the no-network path hide,
        // including the join bar.
        contentLL.setVisibility(View.VISIBLE);
        mLayoutWaitings.setVisibility(View.GONE);
        noNetRL.setVisibility(View.GONE);
        inEventRL.setVisibility(View.VISIBLE);
    }

    private XListView.XListViewListener xListListener = new XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh reloads from page 1 through the same path as the first load.
            getServerData();
        }

        @Override
        public void onLoadMore() {
            page++;
            String ziku_id = "";
            try {
                // The last loaded font's ziku_id is the cursor; with an empty list get(-1) throws,
                // the catch keeps "" and only the page number differs from a first-page request.
                ziku_id = dataList.get(dataList.size() - 1).ziku_id;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (NetworkState.isNetworkAvailable(ActivityBannerEvent.this)) {
                FontEventLogic.getInstance().getEventList("" + actID, "" + page, ziku_id, mListener);
            } else {
                // Offline, both spinners stop and a toast appears; nothing else changes.
                contentLV.stopLoadMore();
                contentLV.stopRefresh();
                ToastUtils.showResIdWithDuration(ActivityBannerEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
            }
        }
    };

    private FontEventCallback mListener = new FontEventCallback() {
        @Override
        public void onEventList(final boolean success, final EventBean temp) {
            // Replies that arrive after the activity is gone are dropped before any view is
            // touched.
            if (!ActivityStack.isActivityAlive(ActivityBannerEvent.this)) {
                return;
            }
            // The view work is posted to the main thread, so it happens there whatever thread the
            // callback runs on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentLV.stopLoadMore();
                    contentLV.stopRefresh();
                    // Spinners stop first for refresh and load-more alike; then a failure or null
                    // bean shows the error view, and success restores the normal layout before
                    // filling it.
                    if (success && temp != null) {
                        //正常显示的界面
                        showShadingViewsOld();
                        //设置数据到各个布局中
                        refreshPageView(temp);
                    } else {
                        showLoadingErrorOld();
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand_view://展开
                // isClicked turns true on any tap, even while the expand view is hidden, so the
                // next refreshPageView lays the text out at full height.
                isClicked = true;
                if (expandIV.getVisibility() == View.VISIBLE) {
                    // Cancels a running expand animation so two animations do not both set the
                    // height.
                    contentDescTV.clearAnimation();
                    final int startHeight = contentDescTV.getHeight();
                    // The target is one line more than the text needs; e.g. 6 lines at 40 px from
                    // a 120 px start gives a delta of 160, so the height is 200 px at half time
                    // and 280 px at the end.
                    final int heightDelta = (contentDescTV.getLineHeight() * (contentDescTV.getLineCount() + 1)) - startHeight;
                    if (isClicked) {
                        expandIV.setVisibility(View.INVISIBLE);
                    }
                    Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            contentDescTV.setHeight((int) (startHeight + heightDelta * interpolatedTime));
                        }
                    };
                    // The Animation only drives setHeight over 350 ms; it applies no
                    // transformation to the view itself.
                    animation.setDuration(350);
                    contentDescTV.startAnimation(animation);
                }
                break;
            case R.id.head_right_layout:
                // SystemUtil.isFastClick lets rapid repeat taps return early, so they do not open
                // several share dialogs.
                if(SystemUtil.isFastClick()) return;
                AnalyticsEvents.reportEvent(ActivityBannerEvent.this, null, 104);
                showSharedDialog();
                break;
            case R.id.run_in_banner_bt: //在线创建
                HashMap<String, String> map = new HashMap<String, String>();
                // The MobclickAgent event carries the event name under on_click; the eventNames
                // index and the reportEvent code are passed as they are.
                map.put("on_click", "字体活动-" + actName);
                MobclickAgent.onEvent(ActivityBannerEvent.this, AnalyticsEvents.eventNames[205], map);
                AnalyticsEvents.reportEvent(ActivityBannerEvent.this, null, 103);
                // Creating a font starts by asking the server whether the event is still running;
                // isEndListener takes the answer.
                FontEventLogic.getInstance().isEndingBannerEvent(actID + "", isEndListener);
                break;
            case R.id.head_left_layout:
                // Closes with the same fade-in and slide-right transition used by onBackPressed
                // and initData.
                finish();
                overridePendingTransition(R.anim.fast_alpha_in,R.anim.slide_out_right);
                break;
            case R.id.no_net_iv:
            // Tapping the retry panel or its image reloads from page 1.
            case R.id.no_net_rl:
                getServerData();
                break;
            default:
                break;
        }
    }

    private FontEventCallback isEndListener = new FontEventCallback() {
        @Override
        public void onEndingBanner(final boolean success, final IsEndingBean temp) {
            // Same liveness guard and main-thread switch as mListener.
            if (!ActivityStack.isActivityAlive(ActivityBannerEvent.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success && temp != null) {
                        // State "0" goes on to check the user's fonts; "1" and any other state
                        // give the same out-of-period toast, and a failed call or null bean gives
                        // the network toast.
                        if (temp.getState().equalsIgnoreCase("0")) {
                            // The waiting dialog covers the second request and is closed first
                            // thing in its answer, whatever that answer is.
                            startWaitingDialog(ActivityBannerEvent.this, "", false, false);
                            // Asks for page 1 of the current user's fonts in progress; only the
                            // reply's ziku_count is used.
                            FontEventLogic.getInstance().getMainFontMakingList(UserSession.getInstance().getUserId(), 1, true, new FontEventCallback() {
                                @Override
                                public void onFontMaking(final boolean success, final FontCreating temp, boolean queryOrCreate) {
                                    super.onFontMaking(success, temp, queryOrCreate);
                                    if (!ActivityStack.isActivityAlive(ActivityBannerEvent.this)) {
                                        return;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeWaitingDialog();
                                            if (success && temp != null && temp.ziku_count != null) {

                                                try {
                                                    // ziku_count is turned into text and parsed, so a
                                                    // value that is not a whole number lands in the
                                                    // catch and shows the creation-failed toast; 19
                                                    // opens ActivityCreateFont, 20 or more shows the
                                                    // limit toast.
                                                    int count = Integer.parseInt(temp.ziku_count + "");
                                                    LogUtil.logWarning("", "count=" + count);
                                                    if (count < 20) {
                                                        // The event id goes along as an int extra named
                                                        // actID.
                                                        Intent intentC = new Intent(ActivityBannerEvent.this, ActivityCreateFont.class).putExtra("actID", actID);
                                                        startActivity(intentC);
                                                    } else {
                                                        ToastUtils.showWithDuration(ActivityBannerEvent.this, "您的字体数已达到上限", ToastUtils.defaultDuration);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    ToastUtils.showWithDuration(ActivityBannerEvent.this, "字体创建失败，请重试", ToastUtils.defaultDuration);
                                                }
                                            } else {
                                                ToastUtils.showWithDuration(ActivityBannerEvent.this, "字体创建失败，请重试", ToastUtils.defaultDuration);
                                            }
                                        }
                                    });
                                }
                            });

                        } else if (temp.getState().equalsIgnoreCase("1")) {
                            ToastUtils.showWithDuration(ActivityBannerEvent.this, "活动不在有效期内", ToastUtils.defaultShortDuration);
                        } else {
                            ToastUtils.showWithDuration(ActivityBannerEvent.this, "活动不在有效期内", ToastUtils.defaultShortDuration);
                        }
                    } else {
                        ToastUtils.showResIdWithDuration(ActivityBannerEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    }
                }
            });
        }

    };


    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    /**
     * 分享
     */
    private void showSharedDialog() {
        try {
            // Falls back to a fixed title when actName is null or empty.
            final String sharedTitle = (actName != null && !"".equalsIgnoreCase(actName)) ? actName : "开学季，我想寄一张明信片给你";
            LayoutInflater inflater = LayoutInflater.from(ActivityBannerEvent.this);
            final Dialog shareDialog = new Dialog(ActivityBannerEvent.this, R.style.dialog_theme);
            View shareLayout = inflater.inflate(R.layout.share_dialog_common_layout, null);
            shareDialog.setContentView(shareLayout);
            Window dialogWindow = shareDialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_theme);  //添加动画
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window is anchored to the bottom and takes the full width and height.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            LinearLayout shareWechatLL = (LinearLayout) shareLayout.findViewById(R.id.share_wechat_ll);
            LinearLayout shareFriendLL = (LinearLayout) shareLayout.findViewById(R.id.share_friend_ll);
            LinearLayout shareQqLL = (LinearLayout) shareLayout.findViewById(R.id.share_qq_ll);
            LinearLayout shareQqHeavenLL = (LinearLayout) shareLayout.findViewById(R.id.share_qq_heaven_ll);
            TextView shareCancelTV = (TextView) shareLayout.findViewById(R.id.cut_share_cancel_tv);
            // The event page address carries actID and actType; if no type has arrived yet,
            // concatenation writes the text null there. The scheme is then switched to plain http.
            String actUrl = "https://hw.events.example/h5/activity/index.html?act_id=" + actID + "&is_font=1&act_type=" + actType;
            actUrl = actUrl.replace("https://", "http://");
            final String shareUrl = actUrl;
            // The same address is the share target for all four platform buttons.
            final String titleUrl = shareUrl;  //标题的连接

            //微信好友
            shareWechatLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each share button checks the network first and leaves the dialog open when
                    // offline; otherwise it hands off to ShareManager and dismisses the dialog.
                    if (!NetworkState.isNetworkAvailable(ActivityBannerEvent.this)) {
                        ToastUtils.showResIdWithDuration(ActivityBannerEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // file stays null, so no local image path goes with this share.
                    String file = null;
                    ShareManager.getInstance().shareToPlatform(ActivityBannerEvent.this, "Wechat", sharedTitle, "手迹造字活动开启，惊喜不断，赶快参加吧！", titleUrl, file, true, true, true, new StringListener());
                    shareDialog.dismiss();
                }
            });
            //朋友圈
            shareFriendLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(ActivityBannerEvent.this)) {
                        ToastUtils.showResIdWithDuration(ActivityBannerEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    String file = null;
                    ShareManager.getInstance().shareToPlatform(ActivityBannerEvent.this, "WechatMoments", sharedTitle, "手迹造字活动开启，惊喜不断，赶快参加吧！", titleUrl, file, true, true, true, new StringListener());
                    shareDialog.dismiss();

                }
            });
            //QQ好友
            shareQqLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(ActivityBannerEvent.this)) {
                        ToastUtils.showResIdWithDuration(ActivityBannerEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    ShareManager.getInstance().shareToQq(ActivityBannerEvent.this, false, sharedTitle, "手迹造字活动开启，惊喜不断，赶快参加吧！", "", titleUrl, true, true, new StringListener());
                    shareDialog.dismiss();
                }
            });
            //QQ空间
            shareQqHeavenLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(ActivityBannerEvent.this)) {
                        ToastUtils.showResIdWithDuration(ActivityBannerEvent.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    ShareManager.getInstance().shareToQZone(false, false, sharedTitle, "手迹造字活动开启，惊喜不断，赶快参加吧！", "", titleUrl, true, true, new StringListener());
                    shareDialog.dismiss();
                }
            });
            //取消
            shareCancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });
            shareDialog.setCancelable(true);
            shareDialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog only prints a stack trace, leaving the screen
            // without a dialog.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the transition override follows it so it replaces the
        // default exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.fast_alpha_in,R.anim.slide_out_right);
    }

    /**
     * 显示一些提示、等待
     * @param context 上下文
     * @param waitingText 等待文字
     */
    private void startWaitingDialog(Context context, String waitingText, boolean isCancel, boolean showProgress) {
        try {
            // Under the shared lock a dialog is built once and reshown if hidden, so repeated
            // calls never stack dialogs.
            synchronized (SYNCHRONIZED) {
                if (waitingDialog == null) {
                    waitingDialog = new MessageProgressDialog(context, waitingText, isCancel, showProgress, null, null);
                    waitingDialog.setCancelable(true);
                    waitingDialog.show();
                } else if (!waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭等待
     */
    private void closeWaitingDialog() {
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                // Clearing the reference after dismiss means the next startWaitingDialog builds a
                // fresh dialog with its own text and flags.
                waitingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer discards a pending no-network task so it cannot post to the handler
        // after the activity is gone.
        timer.cancel();
        ImageLoaderHelper.getInstance().release();
    }
}
