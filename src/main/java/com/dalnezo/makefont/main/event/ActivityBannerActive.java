/*
 * Shows a font-event banner page. When it is created, it shows a toast saying that joining the
 * current event is not supported yet, and then it finishes. The rest of the class holds the page
 * logic. initData reads the event id. initView and initFontAddMenu set up the list header, the
 * pull-to-refresh list and the add-font overlay. getServerData asks FontEventLogic for page 1, and
 * mListener hands each reply to refreshPageView on the UI thread. Loading more asks for the next
 * page, anchored on the last item's ziku_id. The join button asks the server whether the event is
 * still open before it opens the overlay, and the overlay's writing and camera entries check the
 * user's font count before font creation starts.
 */
package com.dalnezo.makefont.main.event;

import android.Manifest;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.EventBean;
import com.dalnezo.makefont.commbean.FontCreating;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commbean.IsEndingBean;
import com.dalnezo.makefont.commbean.ModelBean;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ProgressBarLoading;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.XListView;
import com.dalnezo.makefont.createrttf.cameraevent.ActivityPersonalFontCreateActiveTakePic;
import com.dalnezo.makefont.createrttf.ActivityCreateFont;
import com.dalnezo.makefont.main.social.FontEventCallback;
import com.dalnezo.makefont.main.social.FontEventLogic;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles taps on the header back and share areas, the no-network views, the join button and the
 * description expander, all through one onClick switch on the view id.
 */
public class ActivityBannerActive extends BaseActivitySupport implements OnClickListener {

    private RelativeLayout headLeftBack;

    private RelativeLayout headRightShare;

    /**
     * This waiting area shows while the page loads. showLoadingError reuses it with the spinner
     * hidden and a failure message. The handler swaps it for noNetRL after the no-network delay.
     */
    private RelativeLayout mLayoutWaitings;

    private ProgressBarLoading mProgressWaitings;

    private TextView mTextWaitings;

    // 一些需要用到的信息
    private String actName;

    private String actType;

    /**
     * Event id parsed from the intent. -1 means no id was read, and initData then finishes the
     * screen. It is sent as a string to the list, end-check and share calls, and as an int extra
     * to the font-creation screens.
     */
    private int actID = -1;

    // 当前页面的信息变量
    private RelativeLayout noNetRL;

    private ImageView noNetIV;

    private LinearLayout contentLL;

    private XListView contentLV;

    // top部分
    private ImageView topImgIV;

    private RelativeLayout expandIV;

    private TextView contentDescTV;

    /**
     * Number of description lines shown while collapsed. The collapsed height is the line height
     * times this value, e.g. 40 px lines times 3 give 120 px.
     */
    private int maxLines = 3;

    /**
     * Set once the expand area is tapped and never cleared here. Later replies therefore size the
     * description fully expanded instead of collapsing it again.
     */
    private boolean isClicked = false;

    // no data
    private RelativeLayout noDataRL;

    // 底部按钮部分
    private Button inEventBT;

    private RelativeLayout inEventRL;

    // 中间列表部分
    private FontListAdapter adapter;

    /**
     * Items from every page loaded since the last refresh. getServerData clears the list, and
     * refreshPageView appends each page's items to it.
     */
    private List<FontListItem> dataList;

    /**
     * Page number of the latest request. It is 1 after a refresh, and onLoadMore increments it
     * before each request. refreshPageView checks it to tell an empty first page from an exhausted
     * later page.
     */
    private int page = 1;

    // 模板数据
    private ArrayList<ModelBean> modelList;

    // 关于添加字体菜单
    private RelativeLayout activeAddFontRL;
    private LinearLayout addFontMenuLL;
    private View          bgView;
    private RelativeLayout addMarkRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows a toast saying that joining the current event is not supported yet, then closes
        // the screen straight after the base class's setup.
        ToastUtils.showText("暂不支持参与当前活动");
        finish();
    }

    /**
     * Reads the event id from the string extra "actID" and the name from "actName". A missing or
     * non-numeric id makes parseInt throw; the catch swallows this, and actID stays at -1.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                actID = Integer.parseInt(bundle.getString("actID"));
                actName = this.getIntent().getStringExtra("actName");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no usable id, the screen finishes with the slide-out transition. Execution still
        // falls through, so dataList is created either way.
        if (actID == -1) {
            finish();
            overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
        }

        dataList = new ArrayList<FontListItem>();
    }

    /**
     * Looks up the screen's views and builds the list header. The header holds the banner image,
     * the description with its expand area, and the no-data layout, so all of these scroll
     * together with the list items.
     */
    private void initView() {

        headLeftBack = (RelativeLayout) findViewById(R.id.head_left_layout);

        headRightShare = (RelativeLayout) findViewById(R.id.head_right_layout);

        // waiting layout
        mLayoutWaitings = (RelativeLayout) findViewById(R.id.layout_waitings);

        mProgressWaitings = (ProgressBarLoading) findViewById(R.id.progress_waitings);
        mTextWaitings = (TextView) findViewById(R.id.text_waitings);

        noNetRL = (RelativeLayout) findViewById(R.id.no_net_rl);
        noNetIV = (ImageView) findViewById(R.id.no_net_iv);
        noNetRL.setOnClickListener(this);

        contentLV = (XListView) findViewById(R.id.banner_content_lv);

        // button
        inEventBT = (Button) findViewById(R.id.run_in_banner_bt);
        inEventRL = (RelativeLayout) findViewById(R.id.run_in_rl);

        // header
        LinearLayout headContent = (LinearLayout) View.inflate(this, R.layout.banner_top_content_ll, null);
        topImgIV = (ImageView) headContent.findViewById(R.id.top_img_iv);
        expandIV = (RelativeLayout) headContent.findViewById(R.id.expand_view);
        contentDescTV = (TextView) headContent.findViewById(R.id.description_view);
        // Fixes the collapsed description height before any text arrives, e.g. 40 px lines give
        // 120 px for three lines.
        contentDescTV.setHeight(contentDescTV.getLineHeight() * maxLines);

        noDataRL = (RelativeLayout) headContent.findViewById(R.id.no_data_rl);
        contentLL = (LinearLayout) findViewById(R.id.content_ll);

        // Registers the inflated top content as the list header, so it sits above every loaded
        // item.
        contentLV.addHeaderView(headContent);

        contentLV.setPullRefreshEnable(true);

        contentLV.setPullLoadEnable(true);

        // Pull-down calls getServerData and pull-up calls onLoadMore, both through xListListener.
        contentLV.setXListViewListener(xListListener);
    }

    /**
     * Sets up the add-font overlay. Tapping the plus mark closes the overlay. The writing and
     * camera entries each check the network, show the waiting dialog and ask FontEventLogic for
     * the user's font-making status before they open a creation screen.
     */
    private void initFontAddMenu() {

        activeAddFontRL = (RelativeLayout) findViewById(R.id.layout_active_menu_add_font);
        addFontMenuLL = (LinearLayout) findViewById(R.id.layout_create_ll);
        bgView = (View) findViewById(R.id.create_font_bg_alpha);
        addMarkRL = (RelativeLayout) findViewById(R.id.create_add_rl);
        LinearLayout writeLL = (LinearLayout) findViewById(R.id.layout_main_menu_add_writing);
        LinearLayout cameraLL = (LinearLayout) findViewById(R.id.layout_main_menu_add_camera);

        addMarkRL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showFontAddMenuNew(false);
            }
        });

        writeLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network, the entry only shows a toast and sends no request.
                if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    ToastUtils.showResIdWithDuration(ActivityBannerActive.this, R.string.network_bad,
                            ToastUtils.defaultDuration);

                    return;
                }

                AnalyticsEvents.reportEvent(ActivityBannerActive.this, null, 11);

                startWaitingDialog(ActivityBannerActive.this, false);
                FontEventLogic.getInstance().getMainFontMakingList(UserSession.getInstance().getUserId(), 1, true,
                        new FontEventCallback() {
                            @Override
                            public void onFontMaking(final boolean success, final FontCreating creating, boolean isEveryShowDialog) {
                                super.onFontMaking(success, creating, isEveryShowDialog);

                                // The reply can arrive after the screen has closed. Returning here
                                // keeps the callback from touching views that are gone.
                                if (!ActivityStack.isActivityAlive(ActivityBannerActive.this)) {
                                    return;
                                }

                                // Dialog, toast and view work runs inside runOnUiThread. This runs
                                // it at once when the callback is already on the UI thread, and
                                // posts it there otherwise.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeWaitingDialog();
                                        if (success && creating != null) {
                                            // The writing path counts a missing ziku_count as a
                                            // failure. The camera path treats a missing count as
                                            // zero instead.
                                            if (creating.ziku_count != null) {
                                                try {
                                                    // Appending an empty string turns the count into
                                                    // text whatever its type, so parseInt can read it. A
                                                    // non-numeric value throws and lands in the catch,
                                                    // which shows the failure toast.
                                                    int count = Integer.parseInt(creating.ziku_count + "");
                                                    LogUtil.logWarning("", "count=" + count);
                                                    // Twenty or more fonts hits the limit. A count of 20
                                                    // shows the limit toast, while 19 goes on to
                                                    // creation.
                                                    if (count >= 20) {
                                                        ToastUtils.showWithDuration(ActivityBannerActive.this, "您的字体数已达到上限",
                                                                ToastUtils.defaultDuration);
                                                    } else {
                                                        // The overlay is hidden at once rather than through
                                                        // showFontAddMenuNew. That is why the plus mark is
                                                        // turned back separately by recoverAddMenuAnimation.
                                                        activeAddFontRL.setVisibility(View.GONE);
                                                        recoverAddMenuAnimation();
                                                        // The event id goes to the writing creation screen
                                                        // as an int extra.
                                                        Intent intent = new Intent(ActivityBannerActive.this, ActivityCreateFont.class)
                                                                .putExtra("actID", actID);
                                                        startActivity(intent);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    ToastUtils.showWithDuration(ActivityBannerActive.this, "字体创建失败，请重试",
                                                            ToastUtils.defaultDuration);
                                                }
                                            } else {
                                                ToastUtils.showWithDuration(ActivityBannerActive.this, "字体创建失败，请重试",
                                                        ToastUtils.defaultDuration);
                                            }
                                        } else {
                                            ToastUtils.showWithDuration(ActivityBannerActive.this, "字体创建失败，请重试", ToastUtils.defaultDuration);
                                        }
                                    }
                                });

                            }

                        });

            }
        });

        cameraLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    ToastUtils.showResIdWithDuration(ActivityBannerActive.this, R.string.network_bad,
                            ToastUtils.defaultDuration);
                    return;
                }

                AnalyticsEvents.reportEvent(ActivityBannerActive.this, null, 225);

                // Passes true so a newly built waiting dialog is set up for the camera path. If a
                // dialog already exists, startWaitingDialog ignores the flag.
                startWaitingDialog(ActivityBannerActive.this, true);
                FontEventLogic.getInstance().getMainFontMakingList(UserSession.getInstance().getUserId(), 1, true,
                        new FontEventCallback() {
                            @Override
                            public void onFontMaking(final boolean success, final FontCreating creating, boolean isEveryShowDialog) {
                                super.onFontMaking(success, creating, isEveryShowDialog);

                                if (!ActivityStack.isActivityAlive(ActivityBannerActive.this)) {
                                    return;
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeWaitingDialog();
                                        if (success && creating != null) {
                                            int count = 0;
                                            try {
                                                // 没有字体数时按0处理
                                                if (creating.ziku_count != null) {
                                                    count = Integer.parseInt(creating.ziku_count + "");
                                                    LogUtil.logWarning("", "count=" + count);
                                                }
                                                if (count >= 20) {
                                                    ToastUtils.showWithDuration(ActivityBannerActive.this, "您的字体数已达到上限",
                                                            ToastUtils.defaultDuration);
                                                } else {
                                                    activeAddFontRL.setVisibility(View.GONE);
                                                    recoverAddMenuAnimation();

                                                    // Camera access is requested through
                                                    // PermissionDialogHelper, using the title and
                                                    // explanation given here. Only a successful result
                                                    // calls
                                                    // startActivityPersonalFontCreateActiveTakePic,
                                                    // which checks the permission again before it opens
                                                    // the screen.
                                                    PermissionDialogHelper.requestPermission(ActivityBannerActive.this, "请授予拍照权限",
                                                            "进入造字模块需要通过您的相机扫描字稿", new PermissionDialogHelper.PermissionCallback() {
                                                                @Override
                                                                public void onResult(boolean success) {
                                                                    if (success)
                                                                        startActivityPersonalFontCreateActiveTakePic();
                                                                }
                                                            }, Manifest.permission.CAMERA);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ToastUtils.showWithDuration(ActivityBannerActive.this, "字体创建失败，请重试",
                                                        ToastUtils.defaultDuration);
                                            }
                                        } else {
                                            ToastUtils.showWithDuration(ActivityBannerActive.this, "字体创建失败，请重试", ToastUtils.defaultDuration);
                                        }
                                    }
                                });
                            }

                        });
            }

        });
    }

    /**
     * Routes the header back and share areas, the no-network image, the join button and the expand
     * area to onClick. noNetRL already got its listener in initView.
     */
    private void initListener() {

        headLeftBack.setOnClickListener(this);

        headRightShare.setOnClickListener(this);

        noNetIV.setOnClickListener(this);

        inEventBT.setOnClickListener(this);

        expandIV.setOnClickListener(this);

    }

    /**
     * The one waiting dialog shared by the writing and camera entries. It is null whenever no
     * dialog is open.
     */
    private MessageProgressDialog waitingDialog;
    /**
     * startWaitingDialog and closeWaitingDialog both synchronize on this constant string. Each
     * method's check and update of waitingDialog therefore runs under the same lock.
     */
    public final static String    SYNCHRONIZED = "synchronized";

    /**
     * Builds the dialog on first use; after that it only reshows it when hidden, so repeated taps
     * never stack dialogs. The dialog is cancelable. Any exception from building or showing it is
     * caught and printed.
     */
    private void startWaitingDialog(Context context, boolean isAddCameraFont) {
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog == null) {
                    waitingDialog = new MessageProgressDialog(context, "", false, isAddCameraFont, null, null);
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
     * Dismisses the dialog and drops it, so the next start builds a fresh one with the new camera
     * flag. With no dialog open, it only sets the field to null again.
     */
    private void closeWaitingDialog() {
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                waitingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts loading from page 1. With a network, it clears dataList, turns load-more back on
     * and requests the list with an empty last-item id; the reply goes to mListener.
     */
    private void getServerData() {

        if (NetworkState.isNetworkAvailable(ActivityBannerActive.this)) {

            contentLV.setPullLoadEnable(true);
            dataList.clear();
            page = 1;
            noNetRL.setVisibility(View.GONE);
            contentLV.setVisibility(View.VISIBLE);
            FontEventLogic.getInstance().getEventList(actID + "", "1", "", mListener);
        } else {
            // Offline, any pull indicator is stopped and the waiting layout shows in place of the
            // list and join button. After 500 ms, the timer task makes the handler replace the
            // waiting layout with the no-network layout.
            contentLV.stopLoadMore();
            contentLV.stopRefresh();
            mLayoutWaitings.setVisibility(View.VISIBLE);
            noNetRL.setVisibility(View.GONE);
            contentLV.setVisibility(View.GONE);
            inEventRL.setVisibility(View.GONE);

            NoNetTimerTask noNetTask = new NoNetTimerTask();

            // The timer runs the task on its own thread, so the view change goes through the
            // handler instead of being made there. Once onDestroy has cancelled the timer,
            // schedule would throw IllegalStateException.
            timer.schedule(noNetTask, 500);
        }
    }

    /**
     * Connects the list's gestures: refresh reloads from page 1, and load-more asks for the next
     * page.
     */
    private XListView.XListViewListener xListListener = new XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            getServerData();
        }

        @Override
        public void onLoadMore() {
            // 加载更多
            page++;
            // The last loaded item's ziku_id anchors the next page. With an empty list, get(-1)
            // throws; the exception is caught and the request goes out with an empty id.
            String fontID = "";
            try {
                if (dataList != null) {
                    //取最后一个的id
                    fontID = dataList.get(dataList.size() - 1).ziku_id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (NetworkState.isNetworkAvailable(ActivityBannerActive.this)) {
                FontEventLogic.getInstance().getEventList(actID + "", page + "", fontID, mListener);
            } else {
                // Offline, load-more stops both list indicators and shows a short network toast
                // instead of sending a request.
                contentLV.stopLoadMore();
                contentLV.stopRefresh();
                ToastUtils.showResIdWithDuration(ActivityBannerActive.this, R.string.network_bad,
                        ToastUtils.defaultShortDuration);
            }
        }
    };

    /**
     * Receives list replies for both refresh and load-more. After the liveness check, it stops the
     * list indicators on the UI thread. It then either shows the content and merges the data, or
     * switches to the error view.
     */
    private FontEventCallback mListener = new FontEventCallback() {
        @Override
        public void onEventList(final boolean success, final EventBean bean) {
            if (!ActivityStack.isActivityAlive(ActivityBannerActive.this)) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentLV.stopLoadMore();
                    contentLV.stopRefresh();

                    // A failed call and a null bean both end on the error view.
                    if (success && bean != null) {
                        showShadingViews();
                        refreshPageView(bean);
                    } else {
                        showLoadingError();
                    }
                }
            });
        }
    };

    /**
     * Applies one list reply to the page. A null bean, or null or empty model_data, shows the
     * error view. Otherwise the server's name and type replace the local ones, the banner image
     * and description are set, and the items are appended to dataList.
     */
    private void refreshPageView(EventBean bean) {
        if (bean == null || bean.getModel_data() == null) {
            // 显示网络错误的页面
            showLoadingError();
            return;
        }

        // 刷新相关信息
        if (!TextUtils.isEmpty(bean.getAct_name())) {
            // 接口返回的有，以接口信息为准
            actName = bean.getAct_name();
        }

        // actType is only ever set from the server reply, and it goes into the share link.
        if (!TextUtils.isEmpty(bean.getAct_type())) {
            actType = bean.getAct_type();
        }

        if (bean.getModel_data() != null && bean.getModel_data().size() > 0) {
            // 显示数据的页面信息
            modelList = new ArrayList<ModelBean>(bean.getModel_data());

            // top部分
            if (bean.getActivity_pic() != null && bean.getActivity_pic().length() > 0) {
                // 图片数据
                ImageLoader.getInstance().displayImage(bean.getActivity_pic(), topImgIV,
                        ImageLoaderHelper.getInstance().getStubThumbOptions());
            }

            // 内容描述信息
            if (bean.getContent() != null && bean.getContent().length() > 0) {
                // The description is set only when the reply has non-empty content; otherwise the
                // earlier text and height stay.
                contentDescTV.setText(bean.getContent());

                // 初次状况下，需要隐藏更多的按钮
                contentDescTV.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after layout through post, so getLineCount is known. Once expanded,
                        // the height is the line count plus one line, but never below the
                        // collapsed size. At 40 px lines, 2 lines give 120 px, 3 give 160 px and 5
                        // give 240 px.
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
                            // While collapsed, exactly three lines get one extra line of room (160
                            // px at 40 px lines), so they fit without an expander. Any other count
                            // is set to 120 px. The expander shows only when there are more than
                            // three lines.
                            if (contentDescTV.getLineCount() == maxLines) {
                                contentDescTV.setHeight(contentDescTV.getLineHeight() * (maxLines + 1));
                            } else {
                                contentDescTV.setHeight(contentDescTV.getLineHeight() * (maxLines));
                            }
                            expandIV.setVisibility(contentDescTV.getLineCount() > maxLines ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                });
            }

            // 加载列表数据
            if (bean.getZikulist() != null && bean.getZikulist().size() > 0) {
                noDataRL.setVisibility(View.GONE);
                // Items are appended. Right after a refresh, which cleared dataList, the list
                // therefore holds page one only.
                dataList.addAll(bean.getZikulist());

                // The first non-empty reply creates the adapter with dataList and actName as known
                // at that moment. Later replies only notify the existing adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new FontListAdapter(this, dataList, actName);
                    contentLV.setAdapter(adapter);
                }

                // The check uses the running total of loaded items. For example, a first page of
                // 15 items turns load-more off.
                if (dataList.size() < 20) {
                    contentLV.setPullLoadEnable(false);
                }
            } else {
                contentLV.setPullLoadEnable(false);

                // An empty first page removes the list's adapter and shows the no-data layout in
                // the header. An empty later page only shows a short "no more data" toast.
                if (page == 1) {
                    contentLV.setAdapter(null);
                    noDataRL.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showWithDuration(this, "没有更多数据", ToastUtils.defaultShortDuration);
                }
            }
        } else {
            // 显示网络错误的页面
            showLoadingError();
            return;
        }
    }

    /**
     * Success state: the content and the bottom join button show, and the waiting and no-network
     * layouts are hidden.
     */
    private void showShadingViews() {
        // 内容部分显示,等待文本部分显示
        contentLL.setVisibility(View.VISIBLE);
        mLayoutWaitings.setVisibility(View.GONE);
        noNetRL.setVisibility(View.GONE);

        // 底部常驻按钮部分
        inEventRL.setVisibility(View.VISIBLE);

    }

    /**
     * Error state: reuses the waiting layout with its spinner hidden and a retry message, and
     * hides the join button. The visibility of noNetRL is left as it was.
     */
    private void showLoadingError() {
        // 数据获取失败显示部分，等待部分显示
        contentLL.setVisibility(View.GONE);
        mLayoutWaitings.setVisibility(View.VISIBLE);

        mProgressWaitings.setVisibility(View.GONE);
        mTextWaitings.setText("数据获取失败，请重试");

        inEventRL.setVisibility(View.GONE);

    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand_view:
                // 展开部分
                isClicked = true;
                // Animates only while the expander is visible, which means the collapsed text has
                // more than maxLines lines. Hiding the expander at the start stops a second tap
                // from starting the animation again.
                if (expandIV.getVisibility() == View.VISIBLE) {
                    contentDescTV.clearAnimation();
                    final int startHeight = contentDescTV.getHeight();
                    // The target height is the full text plus one line of room. For 6 lines at 40
                    // px, that is 280 px from a 120 px start, so tempDis is 160.
                    final int endHeight = contentDescTV.getLineHeight() * (contentDescTV.getLineCount() + 1);
                    final int tempDis = endHeight - startHeight;

                    if (isClicked) {
                        expandIV.setVisibility(View.INVISIBLE);
                    }

                    // Sets the view's real height on each frame rather than scaling it, so the
                    // header grows. Halfway through the 350 ms, the height in the example is 120 +
                    // 160 × 0.5 = 200 px.
                    Animation shareAnim = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            contentDescTV.setHeight((int) (startHeight + tempDis * interpolatedTime));
                        }
                    };

                    shareAnim.setDuration(350);

                    contentDescTV.startAnimation(shareAnim);

                }

                break;

            case R.id.head_left_layout:
                finish();
                overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
                break;

            case R.id.head_right_layout:
                // Returns early when SystemUtil.isFastClick reports a quick repeat tap, so that
                // tap neither reports analytics nor opens a dialog.
                if (SystemUtil.isFastClick()) return;

                AnalyticsEvents.reportEvent(this, null, 104);
                showSharedDialog();
                break;

            case R.id.no_net_rl:
            // Both the no-network area and its image retry a full reload from page 1.
            case R.id.no_net_iv:
                getServerData();
                break;

            case R.id.run_in_banner_bt:
                // Logs the tap to the analytics service with the event name, then asks the server
                // whether the event is still open. The menu opens only from isEndListener.
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("on_click", "字体活动-" + actName);
                MobclickAgent.onEvent(this, AnalyticsEvents.eventNames[205], maps);

                AnalyticsEvents.reportEvent(this, null, 103);
                //点击按钮参与活动，判断活动是否在有效期内并展开功能菜单
                FontEventLogic.getInstance().isEndingBannerEvent(actID + "", isEndListener);
                break;

        }
    }

    /**
     * State "0" opens the add-font menu. Any other state shows a toast that the event is outside
     * its valid period. A failed call or a null bean shows the network-error toast.
     */
    private FontEventCallback isEndListener = new FontEventCallback() {

        @Override
        public void onEndingBanner(final boolean success, final IsEndingBean bean) {
            if (!ActivityStack.isActivityAlive(ActivityBannerActive.this)) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (success && bean != null) {
                        // 状态为"0"时展开添加字体菜单
                        if (bean.getState().equalsIgnoreCase("0")) {
                            showFontAddMenuNew(true);
                        } else if (bean.getState().equalsIgnoreCase("1")) {
                            ToastUtils.showWithDuration(ActivityBannerActive.this, "活动不在有效期内", ToastUtils.defaultShortDuration);
                        } else {
                            ToastUtils.showWithDuration(ActivityBannerActive.this, "活动不在有效期内", ToastUtils.defaultShortDuration);
                        }
                    } else {
                        ToastUtils.showResIdWithDuration(ActivityBannerActive.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    }
                }
            });

        }
    };

    // 分享相关接口
    private void showSharedDialog() {
        try {
            // The share title is the event name when it is known, and this default text otherwise.
            String shareTitle = "活动已开，火速前来";
            if (actName != null && !"".equalsIgnoreCase(actName)) {
                shareTitle = actName;
            }
            final String shareContent = "手迹造字活动开启，惊喜不断，赶快参加吧！";
            // 弹出对话框选择平台
            LayoutInflater inflaterDL = LayoutInflater.from(this);
            // Builds a share dialog that is anchored at the bottom and sized to match the window,
            // with four targets and a cancel entry.
            final Dialog dialog = new Dialog(this, R.style.dialog_theme);
            View dialogView = inflaterDL.inflate(R.layout.share_dialog_common_layout, null);
            dialog.setContentView(dialogView);

            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.dialog_theme);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            wl.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);

            LinearLayout wxfzll = (LinearLayout) dialogView.findViewById(R.id.share_wechat_ll);
            LinearLayout wxpyqll = (LinearLayout) dialogView.findViewById(R.id.share_friend_ll);
            LinearLayout qqfzll = (LinearLayout) dialogView.findViewById(R.id.share_qq_ll);
            LinearLayout qqkjll = (LinearLayout) dialogView.findViewById(R.id.share_qq_heaven_ll);

            TextView cancelTV = (TextView) dialogView.findViewById(R.id.cut_share_cancel_tv);

            // The link is built from actID and actType as they stand when the dialog opens, so it
            // carries whatever the last reply set.
            final String shareUrl = "https://activity.example/h5/activity/index.html?act_id=" + actID + "&is_font=1&act_type=" + actType;

            // A final copy of the chosen title, so the click listeners can capture it.
            final String shareContentF = shareTitle;
            wxfzll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(ActivityBannerActive.this)) {
                        ToastUtils.showResIdWithDuration(ActivityBannerActive.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    } else {
                        String url = shareUrl.replace("https://", "http://");
                        ShareManager.getInstance().shareToPlatform(ActivityBannerActive.this, "Wechat", shareContentF, shareContent,
                                url, null, true, true, true, new StringListener());
                        dialog.dismiss();
                    }
                }
            });

            wxpyqll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(ActivityBannerActive.this)) {
                        ToastUtils.showResIdWithDuration(ActivityBannerActive.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    } else {
                        String url = shareUrl.replace("https://", "http://");
                        ShareManager.getInstance().shareToPlatform(ActivityBannerActive.this, "WechatMoments", shareContentF,
                                shareContent, url, null, true, true, true, new StringListener());
                        dialog.dismiss();
                    }

                }
            });

            qqfzll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(ActivityBannerActive.this)) {
                        ToastUtils.showResIdWithDuration(ActivityBannerActive.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    } else {
                        String url = shareUrl.replace("https://", "http://");
                        // The QQ target uses shareToQq, and QZone uses shareToQZone, unlike the
                        // two WeChat targets, which both use shareToPlatform.
                        ShareManager.getInstance().shareToQq(ActivityBannerActive.this, false, shareContentF, shareContent, "", url, true, true,
                                new StringListener());
                        dialog.dismiss();
                    }

                }
            });

            qqkjll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(ActivityBannerActive.this)) {
                        ToastUtils.showResIdWithDuration(ActivityBannerActive.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    } else {
                        String url = shareUrl.replace("https://", "http://");
                        ShareManager.getInstance().shareToQZone(false, false, shareContentF, shareContent, "", url, true, true,
                                new StringListener());
                        dialog.dismiss();
                    }

                }
            });

            cancelTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is caught and printed, so the tap
            // then has no visible effect.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open add-font menu with its animation. Only when the menu is
        // missing or hidden does the screen finish with the slide-out transition.
        if (activeAddFontRL != null) {
            if (activeAddFontRL.getVisibility() == View.VISIBLE) {
                showFontAddMenuNew(false);
                return;
            }
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls, such as the one in initData, see
        // the new extras.
        this.setIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer drops any pending no-network task, so it never reaches the handler
        // after the screen is gone.
        timer.cancel();
        ImageLoaderHelper.getInstance().release();
    }

    /**
     * True from the start to the end of the menu slide. showFontAddMenuNew ignores calls while it
     * is set, so taps during the slide do not restart the menu.
     */
    private boolean mIsWritingMenuAniming;

    /**
     * Passing true makes the overlay visible, slides the menu in, fades the background in and
     * turns the plus mark from 0 to 135 degrees. Passing false reverses each step, and the overlay
     * is set GONE only when the slide-out ends. Each branch acts only when the overlay is in the
     * opposite state.
     */
    public void showFontAddMenuNew(boolean type)// true为显示，false为隐藏
    {
        if (mIsWritingMenuAniming) {
            return;
        }

        if (type) {// 显示
            if (activeAddFontRL.getVisibility() == View.GONE) {
                activeAddFontRL.setVisibility(View.VISIBLE);                       // 显示

                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        mIsWritingMenuAniming = true;
                    }

                    public void onAnimationRepeat(Animation animation) {

                    }

                    public void onAnimationEnd(Animation animation) {
                        mIsWritingMenuAniming = false;
                    }
                };

                Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.top_in);     // 入场动画
                inAnimation.setAnimationListener(listener);
                inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                addFontMenuLL.startAnimation(inAnimation);

                Animation alphaInAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_in);     // 背景透明度
                // Fill-after keeps the background at its final opacity once the fade-in ends.
                alphaInAnim.setFillAfter(true);
                bgView.startAnimation(alphaInAnim);

                RotateAnimation anim = new RotateAnimation(0.0f, 135.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f); // 动画中心的位置，这里取的是中心
                anim.setDuration(400);                                                // 动画持续时间，以每毫妙为单位
                // Fill-after leaves the mark at 135 degrees until a hide or recover rotation turns
                // it back from there.
                anim.setFillAfter(true);
                anim.setFillBefore(true);

                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(0);
                anim.setStartOffset(0);
                addMarkRL.startAnimation(anim);                     // 开始动画
            }
        } else {// 隐藏
            if (activeAddFontRL.getVisibility() == View.VISIBLE) {

                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        mIsWritingMenuAniming = true;
                    }

                    public void onAnimationRepeat(Animation animation) {

                    }

                    public void onAnimationEnd(Animation animation) {
                        // Hiding only at the end lets the slide-out play before the overlay
                        // disappears.
                        activeAddFontRL.setVisibility(View.GONE);                         // 隐藏
                        mIsWritingMenuAniming = false;
                    }
                };

                Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.top_out);         // 出场动画
                outAnimation.setAnimationListener(listener);
                outAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                addFontMenuLL.startAnimation(outAnimation);

                Animation alphaInAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_out);     // 背景透明度
                bgView.startAnimation(alphaInAnim);

                RotateAnimation anim = new RotateAnimation(135.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f); // 动画中心的位置，这里取的是中心
                anim.setDuration(400);                                                // 动画持续时间，以每毫妙为单位
                anim.setFillAfter(true);
                anim.setFillBefore(true);

                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(0);
                anim.setStartOffset(0);
                addMarkRL.startAnimation(anim);                     // 开始动画
            }
        }
    }

    // 自动加号旋转恢复
    private void recoverAddMenuAnimation() {
        // Does nothing before initFontAddMenu has run, since addMarkRL is still null then.
        // Otherwise it turns the mark from 135 back to 0 degrees in 300 ms.
        if (addMarkRL != null) {
            RotateAnimation anim = new RotateAnimation(135.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f); // 动画中心的位置，这里取的是中心
            anim.setDuration(300); // 动画持续时间，以每毫妙为单位
            anim.setFillAfter(true);
            anim.setFillBefore(true);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(0); // -1是循环
            anim.setStartOffset(0);
            addMarkRL.startAnimation(anim); // 开始动画
        }
    }

    // 拍照造字：模板信息格式为 id_名称，多个模板之间用#分隔
    public void startActivityPersonalFontCreateActiveTakePic_QsPermission_0() {
        // Joins every model as id_name with # between entries. For example, model 7 named A and
        // model 9 named B give "7_A#9_B". With no models, an empty string is sent, along with the
        // event id and name.
        Intent intent = new Intent(this, ActivityPersonalFontCreateActiveTakePic.class);
        StringBuffer modelInfo = new StringBuffer();
        if (modelList != null && modelList.size() > 0) {
            for (int i = 0; i < modelList.size(); i++) {
                modelInfo.append(modelList.get(i).model_id);
                modelInfo.append("_");
                modelInfo.append(modelList.get(i).model_name);
                // The separator goes only between entries, never after the last one.
                if (modelList.size() > 1 && i < modelList.size() - 1) {
                    modelInfo.append("#");
                }
            }
        }
        intent.putExtra("modelInfo", modelInfo.toString());
        intent.putExtra("actID", actID);
        intent.putExtra("actName", actName);
        startActivity(intent);
    }

    // 已有相机权限时直接进入，否则先申请权限
    private void startActivityPersonalFontCreateActiveTakePic() {
        // Opens the screen at once when the camera permission is already held. Otherwise it asks
        // through PermissionHelper, with a TakePicPermissionListener bound to this activity.
        String[] permissions = {Manifest.permission.CAMERA};
        if (PermissionHelper.isPermissionGranted(permissions)) {
            startActivityPersonalFontCreateActiveTakePic_QsPermission_0();
        } else {
            PermissionHelper.getInstance()
                    .startRequestPermission(new TakePicPermissionListener(this), false, "未打开相应权限", permissions);
        }
    }

    /**
     * The one timer that delays the no-network layout; onDestroy cancels it.
     */
    private final Timer timer = new Timer();

    /**
     * Runs on the timer's thread, so it only sends message 1 to the handler.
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
     * Created with the field initializers while the activity is constructed, so it is bound to the
     * UI thread's looper. There, message 1 swaps the waiting layout for the no-network layout.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mLayoutWaitings.setVisibility(View.GONE);
                    noNetRL.setVisibility(View.VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
