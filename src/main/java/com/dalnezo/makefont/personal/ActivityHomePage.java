/*
 * Shows one user's home page: a profile header with follow and fan counts, a collapsing title bar,
 * and two fragment tabs in a ViewPager. onCreate must call initData before initView, because
 * initView reads isSelf and targetUserId, and initListener after both, because it needs the views.
 * Profile data is not loaded in onCreate. The static needRefreshInfo flag is set there, and
 * onResume consumes it by running checkNetwork, which calls getDataFromServer. Server callbacks
 * post their work to the UI thread and check that the activity is still alive. Follow, unfollow
 * and share results update local fields that later clicks read.
 */
package com.dalnezo.makefont.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commview.CircleImageView;
import com.dalnezo.makefont.commview.LoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.RelationCallback;
import com.dalnezo.makefont.main.social.RelationLogic;
import com.dalnezo.makefont.personal.View.HeaderScrollView;
import com.dalnezo.makefont.personal.View.MyTopIndicator;
import com.dalnezo.makefont.personal.View.ScrollableHelper;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.ShareDialogs;
import com.dalnezo.makefont.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.event.EventHelper;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity handles its own clicks, tab selection, scroll reports from HeaderScrollView, and
 * the request for the current scrollable child, so these flows share the fields below.
 */
public class ActivityHomePage extends BaseActivitySupport implements View.OnClickListener, MyTopIndicator.TopIndicatorListener, ScrollableHelper.ScrollableContainer, HeaderScrollView.OnScrollListener {
    //是否返回刷新数据
    public static boolean needRefreshInfo = false;
    //是否需要刷新列表数据
    private boolean needRefreshListData = false;
    private MyTopIndicator mTopIndicator;
    private ViewPager mViewPager;
    /**
     * initView fills this list exactly once, with the product fragment at index 0 and the typeface
     * fragment at index 1. That order must match the cases in getScrollableView and the pages of
     * HomePagerAdapter.
     */
    private ArrayList<Fragment> list = new ArrayList<>();

    private RelativeLayout titleRL;
    private LinearLayout titleLL;
    private CircleImageView titlePortrait;
    private FrameLayout shareHomePage;
    private ImageView ivBackBlack;
    private ImageView ivBackWhite;
    private ImageView imgShareBlack;
    private ImageView imgShareWhite;
    private View header;
    private View progress;
    private View noNetwork;
    private HeaderScrollView scrollView;
    private CircleImageView userImg;
    private TextView userName;
    private TextView userDesc;
    private RelativeLayout relationRL;
    private LinearLayout relationLL;
    private ImageView relationIV;
    private TextView relationTV;
    private TextView editInfo;
    private TextView tvFavourite;
    private TextView tvFans;

    /**
     * userId is the session user viewing the page, and targetUserId is the user whose page is
     * shown. The two are equal when isSelf is true.
     */
    private int userId;
    private int targetUserId;
    private boolean isSelf;

    private String userN;
    /**
     * Scroll offset in pixels, read from the width_88 dimension. Below this offset the title bar
     * stays fully transparent.
     */
    private int imgOccupy;
    /**
     * Set from the detail response. The share button works only when both this and userN are
     * non-null.
     */
    private String H5Url;
    private String imgPortraitUrl;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private FragmentProduct productionFragment;
    private FragmentTypeface typefaceFragment;
    //fensi count
    private String fansCount;
    /**
     * Holds "0" (not following), "1" (following) or "2" (mutual), the values changeFollowState
     * renders. The relation click sends a follow request only when this is "0"; any other value
     * opens the unfollow dialog.
     */
    private String followState;

    /**
     * 选中状态
     * 该改变作一下方法改变:
     * 1、点击切换到另一个Fragment
     * 2、左右滑动Fragment切换到另一个Fragment
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtil.logWarning("qHp", "onPageScrolled");
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.logWarning("qHp", "onPageSelected");
            mTopIndicator.selectTab(ActivityHomePage.this, position);
            // Sliding-to-close is allowed only while the first tab is selected.
            setAllowSlidingToClose(position == 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.logWarning("qHp", "onPageScrollStateChanged");
        }
    };

    @Override
    public boolean isOpenSlidingToClose() {
        // Opts in to sliding-to-close. onPageSelected then switches whether it is allowed at the
        // moment.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化
        needRefreshInfo = true;
        initData();
        initView();
        initListener();
    }

    //初始化数据
    private void initData() {
        // If there are no extras, finish() only schedules the close, so the rest of setup still
        // runs with targetUserId 0 and isSelf false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            targetUserId = bundle.getInt("targetUserId");
            isSelf = UserSession.getInstance().getUserId() == targetUserId;
        } else {
            finish();
        }
        userId = UserSession.getInstance().getUserId();
        // getDimension already returns pixels, so the cast only drops the fraction.
        imgOccupy = (int) getResources().getDimension(R.dimen.width_88);
    }

    private void initView() {
        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        setContentView(R.layout.activity_home_page);
        titleRL = findViewById(R.id.rl_title);
        // mutate() gives each view its own drawable state, so changing alpha here does not change
        // other views that share the same background resource. The starting state matches
        // onScroll's top-of-page branch: transparent bar, white icons shown, black icons hidden.
        titleRL.getBackground().mutate().setAlpha(0);
        findViewById(R.id.activity_home_page_back).setOnClickListener(this);
        ivBackBlack = findViewById(R.id.iv_back_black);
        ivBackWhite = findViewById(R.id.iv_back_white);
        ivBackBlack.getBackground().mutate().setAlpha(0);
        ivBackWhite.getBackground().mutate().setAlpha(255);

        titleLL = findViewById(R.id.title_ll_hide);
        titlePortrait = findViewById(R.id.iv_title_portrait);

        shareHomePage = findViewById(R.id.activity_share_home_page);
        imgShareBlack = findViewById(R.id.img_opera_share_black);
        imgShareWhite = findViewById(R.id.img_opera_share_white);
        imgShareBlack.getBackground().mutate().setAlpha(0);
        imgShareWhite.getBackground().mutate().setAlpha(255);

        progress = findViewById(R.id.activity_home_page_progress_layout);
        noNetwork = findViewById(R.id.activity_home_page_no_network);
        header = findViewById(R.id.home_page_header);
        scrollView = findViewById(R.id.home_page_content);

        userImg = findViewById(R.id.iv_user_img);
        userName = findViewById(R.id.tv_user_name);
        userDesc = findViewById(R.id.tv_user_desc);
        relationRL = findViewById(R.id.rl_relation);
        relationLL = findViewById(R.id.ll_relation);
        relationIV = findViewById(R.id.img_icon_relation);
        relationTV = findViewById(R.id.tv_relation);
        editInfo = findViewById(R.id.tv_edit_info);
        tvFavourite = findViewById(R.id.tv_favourite);
        tvFans = findViewById(R.id.tv_fans);

        // The user's own page shows the edit button; another user's page shows the follow control
        // instead.
        if (isSelf) {
            editInfo.setVisibility(View.VISIBLE);
            relationLL.setVisibility(View.GONE);
        } else {
            editInfo.setVisibility(View.GONE);
            relationLL.setVisibility(View.VISIBLE);
        }

        mTopIndicator = findViewById(R.id.home_page_top_indicator);
        mViewPager = findViewById(R.id.home_page_viewpager);
        // 保证其他界面不被回收掉
        mViewPager.setOffscreenPageLimit(2);
        //生成Tab 页面
        if (list.size() == 0) {
            Bundle args = new Bundle();
            args.putInt("targetUserId", targetUserId);
            productionFragment = new FragmentProduct();
            productionFragment.setArguments(args);
            typefaceFragment = new FragmentTypeface();
            typefaceFragment.setArguments(args);
            list.add(productionFragment);
            list.add(typefaceFragment);
        }
        HomePagerAdapter mAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    private void initListener() {
        //设置监听
        mTopIndicator.setOnMyTopIndicatorListener(this);
        // The scroll view asks this activity which child is scrollable through getScrollableView,
        // and it reports offsets to onScroll.
        scrollView.setCurrentScrollableContainer(this);
        scrollView.setOnScrollListener(this);
        mViewPager.addOnPageChangeListener(onPageChangeListener);

        shareHomePage.setOnClickListener(this);
        noNetwork.setOnClickListener(this);
        userImg.setOnClickListener(this);
        editInfo.setOnClickListener(this);
        relationLL.setOnClickListener(this);
        tvFavourite.setOnClickListener(this);
        tvFans.setOnClickListener(this);
    }

    @Override
    public void onMyIndicatorSelected(int position) {
        // A smooth page change fires onPageSelected, which selects the same tab on the indicator
        // again.
        mViewPager.setCurrentItem(position, true);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progress.setVisibility(View.GONE);
                noNetwork.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View getScrollableView() {
        // Returns null for any index other than 0 or 1. The result is the scrollable view of the
        // fragment at the current page.
        View scrollableView = null;
        switch (mViewPager.getCurrentItem()) {
            case 0:
                scrollableView = productionFragment.getScrollableView();
                break;
            case 1:
                scrollableView = typefaceFragment.getScrollableView();
                break;
            default:
                break;
        }
        return scrollableView;
    }

    @Override
    public void onScroll(int scrollY, int p) {
        //	y轴 > 图片高度，截图标题
        if (scrollY < imgOccupy) {
            titleLL.setAlpha(0);
            titleRL.getBackground().setAlpha(0);
            imgShareBlack.getBackground().setAlpha(0);
            imgShareWhite.getBackground().setAlpha(255);
            ivBackBlack.getBackground().setAlpha(0);
            ivBackWhite.getBackground().setAlpha(255);

        } else if (scrollY == p) {
            titleLL.setAlpha(1);
            titleRL.getBackground().setAlpha(255);
            imgShareBlack.getBackground().setAlpha(255);
            imgShareWhite.getBackground().setAlpha(0);
            ivBackBlack.getBackground().setAlpha(255);
            ivBackWhite.getBackground().setAlpha(0);

        } else {
            // Example: with imgOccupy 200, p 400 and scrollY 300, mAlpha is 0.5. The bar and the
            // black icons then get alpha 127, and the white icons get 127.
            float mAlpha = (float) (scrollY - imgOccupy) / (float) (p - imgOccupy);
            titleLL.setAlpha(mAlpha);
            titleRL.getBackground().setAlpha((int) (255 * mAlpha));
            imgShareBlack.getBackground().setAlpha((int) (255 * mAlpha));
            imgShareWhite.getBackground().setAlpha((int) (255 * (1 - mAlpha)));
            ivBackBlack.getBackground().setAlpha((int) (255 * mAlpha));
            ivBackWhite.getBackground().setAlpha((int) (255 * (1 - mAlpha)));
        }
    }

    /**
     * 根据简介行数调整上边距
     */
    private void resetView() {
        // Posting defers the check until after layout; before layout, getLineCount returns 0. A
        // description of more than one line gets margins of 49/12/12/12 dp instead of 59/14/14/16
        // dp, which saves 18 dp of height in total.
        userDesc.post(new Runnable() {
            @Override
            public void run() {
                if (userDesc.getLineCount() > 1) {
                    ((ViewGroup.MarginLayoutParams) userImg.getLayoutParams()).topMargin = ScreenUtils.dpToPxInt(49);
                    userImg.requestFocus();
                    ((ViewGroup.MarginLayoutParams) userName.getLayoutParams()).topMargin = ScreenUtils.dpToPxInt(12);
                    userName.requestFocus();
                    ((ViewGroup.MarginLayoutParams) userDesc.getLayoutParams()).topMargin = ScreenUtils.dpToPxInt(12);
                    userDesc.requestLayout();
                    ((ViewGroup.MarginLayoutParams) relationRL.getLayoutParams()).topMargin = ScreenUtils.dpToPxInt(12);
                    relationRL.requestLayout();

                } else {
                    ((ViewGroup.MarginLayoutParams) userImg.getLayoutParams()).topMargin = ScreenUtils.dpToPxInt(59);
                    userImg.requestFocus();
                    ((ViewGroup.MarginLayoutParams) userName.getLayoutParams()).topMargin = ScreenUtils.dpToPxInt(14);
                    userName.requestFocus();
                    ((ViewGroup.MarginLayoutParams) userDesc.getLayoutParams()).topMargin = ScreenUtils.dpToPxInt(14);
                    userDesc.requestLayout();
                    ((ViewGroup.MarginLayoutParams) relationRL.getLayoutParams()).topMargin = ScreenUtils.dpToPxInt(16);
                    relationRL.requestLayout();
                }
            }
        });
    }

    // 根据网络确定请求数据还是显示网络错误view
    private void checkNetwork() {
        // When offline, all content is hidden and only the no-network view shows. The back icon
        // switches to its black variant.
        if (!NetworkState.isNetworkAvailable(this)) {
            noNetwork.setVisibility(View.VISIBLE);
            shareHomePage.setVisibility(View.GONE);
            ivBackBlack.getBackground().setAlpha(255);
            ivBackWhite.getBackground().setAlpha(0);
            scrollView.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        } else {
            getDataFromServer();
        }
    }

    // 从服务器获取数据
    private void getDataFromServer() {
        // Shows the progress view and restores the white back icon before the request starts.
        // showRightPageViews hides the progress view once the response arrives.
        progress.setVisibility(View.VISIBLE);
        noNetwork.setVisibility(View.GONE);
        ivBackBlack.getBackground().setAlpha(0);
        ivBackWhite.getBackground().setAlpha(255);
        // A request is made only when the session user id is positive. Otherwise the progress view
        // stays visible.
        if (UserSession.getInstance().getUserId() > 0) {
            PersonalRequests.getInstance().getHomePageDetailInfo(userId, targetUserId, new PersonalCallback() {
                @Override
                public void onPersonalDetailInfo(final boolean success, final PersonalDetailInfo detail) {
                    super.onPersonalDetailInfo(success, detail);
                    // The activity is checked before posting and again inside the runnable,
                    // because it can be destroyed between the post and the run.
                    if (!ActivityStack.isActivityAlive(ActivityHomePage.this)) {
                        return;
                    }
                    ActivityHomePage.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRightPageViews();
                            if (!ActivityStack.isActivityAlive(ActivityHomePage.this)) {
                                return;
                            }
                            if (success && detail != null) {
                                // The response must be for the current targetUserId. An empty or
                                // different user_id closes the page with a toast. This also covers
                                // a response that arrives after onNewIntent has changed the
                                // target.
                                if (TextUtils.isEmpty(detail.user_id) || targetUserId != Integer.parseInt(detail.user_id)) {
                                    ToastUtils.showWithDuration(ActivityHomePage.this, "加载失败", ToastUtils.defaultShortDuration);
                                    finish();
                                    return;
                                }
                                H5Url = detail.h5_url;
                                // Counts are shown only when both are present; otherwise the
                                // titles appear without numbers. "0" is passed as a literal, and
                                // any other value goes through formatCount.
                                if (detail.fensi_count == null || detail.follow_count == null) {
                                    tvFavourite.setText(getString(R.string.title_favor));
                                    tvFans.setText(getString(R.string.title_fans));
                                } else {
                                    fansCount = detail.fensi_count;
                                    if (detail.follow_count.equalsIgnoreCase("0")) {
                                        tvFavourite.setText(getString(R.string.mine_favor, "0"));
                                    } else {
                                        tvFavourite.setText(getString(R.string.mine_favor, "" + NumberUtils.formatCount(Integer.parseInt(detail.follow_count))));
                                    }
                                    if (detail.fensi_count.equalsIgnoreCase("0")) {
                                        tvFans.setText(getString(R.string.mine_fans, "0"));
                                    } else {
                                        tvFans.setText(getString(R.string.mine_fans, "" + NumberUtils.formatCount(Integer.parseInt(detail.fensi_count))));
                                    }
                                }
                                if (detail.user_name != null) {
                                    userN = detail.user_name;
                                    userName.setText(detail.user_name);
                                    // On the user's own page, the returned name is also stored in
                                    // the session.
                                    if (String.valueOf(UserSession.getInstance().getUserId()).equals(detail.user_id)) {
                                        UserSession.getInstance().setUserName(detail.user_name);
                                    }
                                }
                                if (!TextUtils.isEmpty(detail.user_img_url)) {
                                    if (String.valueOf(UserSession.getInstance().getUserId()).equals(detail.user_id)) {
                                        UserSession.getInstance().setRealName(detail.user_img_url);
                                    }
                                    // isDestroyed exists only from API 17. Returning here also
                                    // skips the description, follow state and resetView steps
                                    // below.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                    }
                                    ImageLoader.getInstance().displayImage(detail.user_img_url, userImg, ImageLoaderHelper.getInstance().getPortraitOptions());
                                    ImageLoader.getInstance().displayImage(detail.user_img_url, titlePortrait, ImageLoaderHelper.getInstance().getPortraitOptions());
                                    // This URL is read later by the share flow, which looks up its
                                    // disk-cached file, and by the avatar click, which opens the
                                    // full-size image.
                                    imgPortraitUrl = detail.user_img_url;
                                }

                                if (detail.user_sign == null || detail.user_sign.equalsIgnoreCase("")) {
                                    userDesc.setText(getString(R.string.mine_desc_default));
                                } else {
                                    userDesc.setText(detail.user_sign);
                                }
                                // followState is stored first so that later relation clicks read
                                // the server's state.
                                if (detail.follow_state != null) {
                                    followState = detail.follow_state;
                                    changeFollowState(detail.follow_state);
                                }
                                //根据数据调整布局间隔
                                resetView();
                            } else {
                                ToastUtils.showWithDuration(ActivityHomePage.this, "加载失败", ToastUtils.defaultDuration);
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }

    private void showRightPageViews() {
        // Puts the page into its content state: content and share button shown, no-network and
        // progress views hidden.
        try {
            scrollView.setVisibility(View.VISIBLE);
            shareHomePage.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
            noNetwork.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Content refresh happens only when needRefreshInfo is set. A new intent alone, without
        // that flag, does not reload the lists.
        if (ActivityHomePage.needRefreshInfo) {
            ActivityHomePage.needRefreshInfo = false;
            // 请求数据或显示网络错误view
            checkNetwork();
            if (needRefreshListData) {
                needRefreshListData = false;
                //刷新listItem
                productionFragment.onNetworkErrorRefresh();
                typefaceFragment.onNetworkErrorRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the isFastClick window are ignored for every button on this page.
        if (SystemUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.activity_home_page_back:
                onBackPressed();//销毁当前界面
                break;
            case R.id.activity_share_home_page:
                if (H5Url != null && userN != null) {
                    LoadingDialog.getInstance().show(this, "", false, false, null, null);
                    // The portrait's disk-cache file is looked up on the io scheduler, which emits
                    // its path, or an empty string if it is not cached. The result is delivered on
                    // the main thread. The subscription is added to disposables so that onDestroy
                    // can drop it.
                    addDisposable(io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(io.reactivex.ObservableEmitter<String> emitter) {
                            File imgFile = null;
                            if (TextUtils.isEmpty(imgPortraitUrl)) {
                                imgFile = null;
                            } else {
                                imgFile = ImageLoader.getInstance().getDiskCache().get(imgPortraitUrl);
                            }
                            if (imgFile != null && imgFile.exists()) {
                                emitter.onNext(imgFile.toString());
                            } else {
                                emitter.onNext("");
                            }
                            emitter.onComplete();
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String imgPath) {
                            LogUtil.logWarning("qHp", "imgPath = " + imgPath);
                            LoadingDialog.getInstance().dismiss();
                            // The timestamp is in seconds. The three tokens hash userId,
                            // targetUserId, the OS version and the timestamp in different nestings
                            // and orders, so each differs from the others. All of them are
                            // appended to H5Url with "&", which forms a valid query only if H5Url
                            // already contains one.
                            String timeStamp = "" + DateUtils.getCurrentSecondsMillis();
                            String sys = DeviceInfoUtil.getOsVersion();
                            String token_user_detail = HashUtils.hash(targetUserId + HashUtils.hash(userId + DeviceInfoUtil.getOsVersion()) + timeStamp);
                            String token_production = HashUtils.hash(timeStamp + HashUtils.hash(userId + "" + targetUserId) + DeviceInfoUtil.getOsVersion());
                            String token_ttf_list = HashUtils.hash(userId + HashUtils.hash(targetUserId + timeStamp) + DeviceInfoUtil.getOsVersion());
                            String h5UrlNew = H5Url + "&user_id=" + String.valueOf(userId) + "&target_id=" + String.valueOf(targetUserId)
                                    + "&t=" + timeStamp + "&sys=" + sys + "&token_userdetail=" + token_user_detail + "&token_production=" + token_production + "&token_ttflist=" + token_ttf_list;
                            ShareDialogs.showShareDialog(ActivityHomePage.this, h5UrlNew, imgPath, true, "我是" + userN, "我在手迹造字上耍，大家一起来", -1, "");
                        }
                    }));
                } else {
                    ToastUtils.showWithDuration(ActivityHomePage.this, "暂时无法分享", ToastUtils.defaultDuration);
                }
                break;
            case R.id.activity_home_page_no_network:
                // 无网络点击屏幕，重新检测网络
                {
                    // On retry while still offline, the progress view shows for 500 ms, and then
                    // the handler shows the no-network view again.
                    if (NetworkState.isNetworkAvailable(this)) {
                        getDataFromServer();
                    } else {
                        progress.setVisibility(View.VISIBLE);
                        noNetwork.setVisibility(View.GONE);
                        shareHomePage.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        header.setVisibility(View.GONE);
                        NoNetworkTimerTask ntt = new NoNetworkTimerTask();
                        // The shared Timer runs the task on its own thread, which is why it goes
                        // through the handler.
                        timer.schedule(ntt, 500);
                    }
                }
                break;
            case R.id.iv_user_img:
                // imgPortraitUrl is null until a detail response with an image has arrived.
                // overridePendingTransition(0, 0) turns off the transition animation.
                Intent intent = new Intent(this, SpaceImageDetailActivity.class);
                intent.putExtra("imgUrl", imgPortraitUrl);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_relation:
                //个人中心未关注状态
                if ("0".equalsIgnoreCase(followState)) {
                    //关注
                    updateFavorStatus(targetUserId, "0");
                } else {
                    //取消关注
                    CommonDialog commonDialog = new CommonDialog();
                    commonDialog.setTitle(R.string.tip_dlg_title).setMessage("您确定取消关注吗？")
                            .setPositiveButton(1, "确定")
                            .setNegativeButton(2, "取消").setOnClickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onClick(int witch) {
                            if (witch == 1) {
                                updateFavorStatus(targetUserId, "1");
                            }
                        }
                    }).setCancelAble(false);
                    commonDialog.show(this);
                }
                break;
            case R.id.tv_edit_info:
                startActivity(new Intent(this, ActivityPersonal.class));
                break;
            case R.id.tv_favourite:
                startActivity(new Intent(this, ActivityFavorAndFansMvvm.class).putExtra("isFans", false).putExtra("targetUserId", targetUserId));
                break;
            case R.id.tv_fans:
                startActivity(new Intent(this, ActivityFavorAndFansMvvm.class).putExtra("isFans", true).putExtra("targetUserId", targetUserId));
                break;
            default:
                break;
        }
    }

    /**
     * 根据操作改变关注状态
     *
     * @param followState
     */
    private void changeFollowState(String followState) {
        // Any value other than "0", "1" or "2" leaves the icon and text as they are.
        switch (followState) {
            case "0":
                relationIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_plus));
                relationTV.setText("关注");
                relationTV.setTextColor(getResources().getColor(R.color.comm_red));
                break;
            case "1":
                relationIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_right));
                relationTV.setText("已关注");
                relationTV.setTextColor(getResources().getColor(R.color.normal_text_color));
                break;
            case "2":
                relationIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_mutual));
                relationTV.setText("互相关注");
                relationTV.setTextColor(getResources().getColor(R.color.normal_text_color));
                break;
            default:
                break;
        }
    }

    /**
     * 关注或取消
     *
     * @param fans
     * @param isCancel 0:关注，1：取消关注
     */
    private void updateFavorStatus(int fans, final String isCancel) {
        // fans is the followed user and follow_id is the session user, passed to
        // updateRelationShip as follower first. Both ids go as strings.
        if (NetworkState.isNetworkAvailable(this)) {
            final int user_id = fans;
            int follow_id = UserSession.getInstance().getUserId();
            RelationLogic.getInstance().updateRelationShip("" + follow_id, "" + user_id, isCancel, new RelationCallback() {
                @Override
                public void onFavorState(final boolean success, final FavorStateBean state) {
                    if (!ActivityStack.isActivityAlive(ActivityHomePage.this)) {
                        return;
                    }
                    ActivityHomePage.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success requires result == 0. The MessageEventRefresh tells other
                            // screens about the new gz_state for this user.
                            if (success && state != null && state.result == 0) {
                                EventHelper.eventPost(new MessageEventRefresh(3, ("" + user_id), state.gz_state));
                                // gz_state -1 maps to "0" (not following), 0 maps to "1", and 2
                                // stays "2". Any other non-negative value keeps the previous
                                // followState but still increments the fan count.
                                if (state.gz_state != -1) {
                                    //已关注或互相关注
                                    if (state.gz_state == 0) {
                                        followState = "1";
                                    } else if (state.gz_state == 2) {
                                        followState = String.valueOf(state.gz_state);
                                    }
                                    // The fan count changes locally, with no reload. Example:
                                    // fansCount "9" becomes "10" on follow and "8" on unfollow.
                                    if (!isSelf && fansCount != null) {
                                        fansCount = String.valueOf(Integer.parseInt(fansCount) + 1);
                                        tvFans.setText(getString(R.string.mine_fans, NumberUtils.formatCount(Integer.parseInt(fansCount))));
                                    }
                                } else {
                                    //无关注状态
                                    followState = "0";
                                    if (!isSelf && fansCount != null) {
                                        fansCount = String.valueOf(Integer.parseInt(fansCount) - 1);
                                        // A count of zero is shown as the literal "0", matching
                                        // how the detail response is displayed.
                                        if (fansCount.equalsIgnoreCase("0")) {
                                            tvFans.setText(getString(R.string.mine_fans, "0"));
                                        } else {
                                            tvFans.setText(getString(R.string.mine_fans, NumberUtils.formatCount(Integer.parseInt(fansCount))));
                                        }
                                    }
                                }
                                changeFollowState(followState);
                            } else {
                                // The failure toast is chosen by the requested action, not by any
                                // returned state.
                                if (isCancel.equalsIgnoreCase("0")) {
                                    ToastUtils.showResIdWithDuration(ActivityHomePage.this, R.string.to_favor_failed, ToastUtils.defaultShortDuration);
                                } else {
                                    ToastUtils.showResIdWithDuration(ActivityHomePage.this, R.string.to_cancel_favor_failed, ToastUtils.defaultShortDuration);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            ToastUtils.showResIdWithDuration(ActivityHomePage.this, R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    /**
     * 添加disposable
     * @param disposable
     */
    private void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // The composite is created lazily, on the first share click.
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    //清除所有的disposalbe
    private void clearDisposable() {
        if (disposables != null) {
            // clear() disposes every tracked subscription, and the composite stays usable
            // afterwards.
            disposables.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here stops a pending share lookup from dismissing the dialog or opening the
        // share sheet on a destroyed activity.
        clearDisposable();
    }

    /**
     * One Timer thread serves every retry click. Each click schedules a new task on it.
     */
    private final Timer timer = new Timer();

    class NoNetworkTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onNewIntent(Intent v) {
        super.onNewIntent(v);
        if (v.getExtras() != null) {
            targetUserId = v.getExtras().getInt("targetUserId");
            isSelf = UserSession.getInstance().getUserId() == targetUserId;
            if (isSelf) {
                editInfo.setVisibility(View.VISIBLE);
                relationLL.setVisibility(View.GONE);
            } else {
                editInfo.setVisibility(View.GONE);
                relationLL.setVisibility(View.VISIBLE);
            }
            productionFragment.setTargetUserId(targetUserId);
            typefaceFragment.setTargetUserId(targetUserId);
            needRefreshListData = true;
        }
    }

    /**
     * 获取主页用户的用户名
     *
     * @return
     */
    public String getUserName() {
        // Returns null until a detail response containing user_name has been handled.
        return userN;
    }

    /**
     * Page positions map directly to indexes in list. FragmentPagerAdapter keeps the returned
     * fragments in the FragmentManager instead of recreating them per position.
     */
    private class HomePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    public void setTabName(int currentTabIndex, String name) {
        // The null check covers calls made before initView assigns the indicator.
        if (mTopIndicator != null) {
            mTopIndicator.setTabText(currentTabIndex, name);
        }
    }
}
