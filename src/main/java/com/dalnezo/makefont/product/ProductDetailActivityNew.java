/*
 * Shows one published work, fetched by id, and lets the viewer like it, follow its author, share
 * it, report it, use its font, or (as owner) edit or delete it. The id comes in through
 * bindBundleByQsPlugin, then initData asks for storage permission, and init, init_QsPermission_0
 * and getDataFromServer run in that order. When the fetch succeeds, initLoadedView fills params,
 * which loadBigImage and share both read later. loadBigImage and share both work against the same
 * per-work cache directory and the same stored update timestamp. Background work is tracked in a
 * CompositeDisposable that onDestroy clears. A static flag makes onResume reload the page after a
 * trip to the login screen.
 */
package com.dalnezo.makefont.product;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.ShareUrls;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commview.ShareDialog2;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.decoration.FixedWidthItemDecoration;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.databinding.ActivityProductionDetailBinding;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.fontdetail.publicfonts.letterpaper.FontDownloadUtil;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.javaBean.ProductionItem;
import com.dalnezo.makefont.login.LoginMainActivity;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.RelationCallback;
import com.dalnezo.makefont.main.social.RelationLogic;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Hooks into SuperActivity: the content view comes from onCreateContentView, and the three boolean
 * overrides switch on the loading, error and content view states, the default back button and
 * swipe-to-close.
 */
public class ProductDetailActivityNew extends SuperActivity {

    /**
     * Bundle key for the work id; if it is missing or empty, init_QsPermission_0 finishes the
     * activity instead of loading.
     */
    public static final String BK_PRODUCT_ID = "production_id";

    /**
     * 标识作品详情页面是否需要刷新
     */
    public static boolean needRefreshProductDetail = false;

    /**
     * Pixel width given to the author name: screen width minus 200 dp, e.g. 1080 px at density 3
     * gives 1080 - 600 = 480 px.
     */
    private int tvMaxLength;
    private ActivityProductionDetailBinding binding;
    private String productionId;


    /**
     * Stays null until a fetch returns a work that is not deleted, which is why most click
     * branches check it before use.
     */
    private ProductionItem mProduction;

    /**
     * 大图的尺寸
     */
    private int[] params = new int[2];

    /**
     * Created lazily in addDisposable, so it is null if no download or share job was ever started.
     */
    private CompositeDisposable disposables;

    private FontProductAdapter recommendListAdapter;
    private LinearLayoutManager headerFontListLayoutManager;


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // The layout's presenter variable is pointed at this activity before any view is
        // configured.
        binding = ActivityProductionDetailBinding.inflate(inflater, container, false);
        binding.setPresenter(this);

        tvMaxLength = MainApplication.getInstance2().getScreenWidth() - ScreenUtils.dpToPxInt(200);
        binding.tvUserName.getLayoutParams().width = tvMaxLength;

        // With zoom off, the subsampling view only shows the image at the scale set in
        // loadBigImage, and the outer scroll view takes every touch, so the page scrolls as one.
        binding.bigImageView.setZoomEnabled(false);//禁用放大
        binding.scrollView.setShowMore(false);
        binding.scrollView.setConsumeTouchEventAlways(true);

        headerFontListLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        binding.rvRecommend.setLayoutManager(headerFontListLayoutManager);
        // The pager snap helper makes the horizontal recommendation list settle on a single item
        // after each fling.
        SnapHelper fontHeaderSnapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
        fontHeaderSnapHelper.attachToRecyclerView(binding.rvRecommend);
        // The decoration gets the three sizes from getFontRecycleItemSize, and the last of them
        // gives each item a fixed width.
        binding.rvRecommend.addItemDecoration(new FixedWidthItemDecoration(getFontRecycleItemSize()));
        binding.rvRecommend.setHorizontalScrollBarEnabled(true);
        recommendListAdapter = new FontProductAdapter();
        binding.rvRecommend.setAdapter(recommendListAdapter);
        recommendListAdapter.notifyDataSetChanged();

        return binding.getRoot();

    }

    /**
     * Returns, in pixels, the width_20 dimension, the width_10 dimension and the item width, which
     * is the screen width minus width_40. For example, a 1080 px screen with width_40 at 120 px
     * gives a 960 px item.
     */
    private int[] getFontRecycleItemSize() {
        final MainApplication instance2 = MainApplication.getInstance2();
        int screenWidth = (int) (instance2.getScreenWidth() - instance2.getResources().getDimension(R.dimen.width_40));
        int itemWidth = screenWidth;
        return new int[]{(int) instance2.getResources().getDimension(R.dimen.width_20), (int) instance2.getResources().getDimension(R.dimen.width_10), itemWidth};
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public boolean isShowBackButtonInDefaultView() {
        return true;
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        if (bundle == null) {
            return;
        }
        productionId = ViewBindHelper.getString(bundle, BK_PRODUCT_ID);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        PermissionDialogHelper.requestPermission(getActivity(), "请授予存储", "需要读取本地文件以查看作品详情", new PermissionDialogHelper.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    init();
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Every background job goes through here so that clearDisposable can stop it when the activity
     * is destroyed.
     */
    private void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * clear disposes every job held so far and keeps the container usable; pending callbacks then
     * never reach views of a destroyed activity.
     */
    private void clearDisposable() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onViewClick(View v) {
        if (v == binding.backButton) {
            onBackPressed();
            overridePendingTransition(R.anim.fast_alpha_out, R.anim.slide_out_right);
        } else if (v == binding.shareButton) {//分享
            share();
        } else if (v == binding.ivAvatar) {//头像
            // The owner id is parsed as an int, and a non-numeric id becomes 0.
            startActivity(new Intent(this, ActivityHomePage.class).putExtra("targetUserId", NumberUtils.parseIntOrZero(mProduction.userId)));
        } else if (v == binding.ivReport) {//举报
            report();
        } else if (v == binding.tvFollow) {//关注
            favour();
        } else if (v == binding.zanButton) {//赞
            // "0" means not yet liked. waitingFavor stops repeated taps from sending a second
            // request while one is in flight, and requestZan clears it again.
            if ("0".equals(mProduction.isGood)) {
                if (waitingFavor) {
                    return;
                }
                waitingFavor = true;
                getDianZanStatus(productionId);
            } else {
                ToastUtils.showText("您已赞过");
            }
        } else if (v == binding.useButton) {//使用
            if (null == mProduction) {
                return;
            }
            // The built-in default font needs no download, so the editor opens at once. For any
            // other font, a blocking loading dialog stays up until onLoadResult closes it.
            if (mProduction.isDefaultFont()) {
                ProductEditActivity.start(getActivity());
            } else {
                loading(false);
                FontDownloadUtil.useFontForProduct(this, mProduction.getFontId(), (success, message) -> onLoadResult(success, message));
            }
        } else if (v == binding.moreButton) {//更多
            if (null == mProduction) {
                return;
            }
            FontDetailPublicActivity.start(this, mProduction.getFontId());
        } else if (v == binding.manageButton) {//管理
            if (null == mProduction) {
                return;
            }
            AnalyticsEvents.reportEvent(ProductDetailActivityNew.this, null, 212);
            showManageDialog();
        } else if (v == binding.fontLayout) {//跳转到字库
            // Only a loaded work whose font is not the built-in default opens the font detail
            // page; tapping the default font card does nothing.
            if (null != mProduction && !mProduction.isDefaultFont()) {
                FontDetailPublicActivity.start(this, mProduction.getFontId());
            }
        }
    }

    /**
     * True from a like tap until requestZan gets a response or fails; requestZan writes it on the
     * HTTP thread.
     */
    private boolean waitingFavor = false;

    /**
     * 字帖使用字体下载完成后的结果回调
     *
     * @param success 是否成功
     * @param message 失败时的提示
     */
    private void onLoadResult(boolean success, String message) {
        // Closes the loading dialog opened in the use-button branch whatever the outcome, and
        // shows the message only on failure.
        loadingClose();
        if (!success) {
            ToastUtils.showText(message);
        }
    }

    /**
     * 关注取消关注
     */
    private void favour() {
        // The profile-page refresh flag is set before validation, so even a tap that returns early
        // marks it.
        ActivityHomePage.needRefreshInfo = true;
        if (mProduction == null || TextUtils.isEmpty(mProduction.userFollowState) || TextUtils.isEmpty(mProduction.userId)) {
            return;
        }
        // The second argument is the request, not the current state: "0" asks to follow, and "1"
        // asks to unfollow, which is sent only after the user confirms with button id 1.
        if ("0".equalsIgnoreCase(mProduction.userFollowState)) {
            updateFavorStatus(mProduction.userId, "0");
        } else {
            CommonDialog dialog = new CommonDialog();
            dialog.setTitle(R.string.tip_dlg_title)
                    .setMessage("您确定取消关注吗？")
                    .setPositiveButton(1, "确定")
                    .setNegativeButton(2, "取消")
                    .setOnClickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onClick(int type) {
                            if (type == 1) {
                                updateFavorStatus(mProduction.userId, "1");
                            }
                        }
                    }).setCancelAble(false);
            dialog.show(this);
        }
    }

    private void updateFavorStatus(final String userId, final String followState) {
        // Without a network connection, nothing is sent and a short toast is shown.
        if (!NetworkState.isNetworkAvailable(this)) {
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
            return;
        }


        int follow_id = UserSession.getInstance().getUserId();

        // The logged-in user's id is sent as the follower and the author's id as the target, both
        // as strings.
        RelationLogic.getInstance().updateRelationShip("" + follow_id, "" + userId, followState, new RelationCallback() {
            @Override
            public void onFavorState(final boolean success, final FavorStateBean bean) {
                // The relation callback may run off the main thread, so all result handling is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed call, a null bean or a non-zero result code counts as failure,
                        // and the toast chosen depends on whether a follow or an unfollow was
                        // requested.
                        if (!success || bean == null || bean.result != 0) {
                            if ("0".equalsIgnoreCase(followState)) {
                                ToastUtils.showResIdWithDuration(ProductDetailActivityNew.this, R.string.to_favor_failed, ToastUtils.defaultShortDuration);
                            } else {
                                ToastUtils.showResIdWithDuration(ProductDetailActivityNew.this, R.string.to_cancel_favor_failed, ToastUtils.defaultShortDuration);
                            }
                            return;
                        }
                        // Maps the server's gz_state to the string states changeFollowState uses:
                        // -1 becomes "0" (not following), 0 becomes "1" (following), and 2 stays
                        // "2" (mutual). Any other value leaves the old state, but the button is
                        // still redrawn and the event is still posted. For example, following a
                        // user who does not follow back returns 0, so the button shows "已关注".
                        switch (bean.gz_state) {
                            case -1:
                                mProduction.userFollowState = "0";
                                break;
                            case 0:
                                mProduction.userFollowState = "1";
                                break;
                            case 2:
                                mProduction.userFollowState = String.valueOf(bean.gz_state);
                                break;
                        }
                        changeFollowState(mProduction.userFollowState);
                        EventHelper.eventPost(new MessageEventRefresh(3, userId, bean.gz_state));
                    }
                });
            }
        });
    }

    /**
     * 关注状态改变
     */
    private void changeFollowState(String state) {
        // Any state other than "0", "1" or "2" leaves the button as it was. The colours are ARGB
        // literals.
        switch (state) {
            case "0": {
                binding.tvFollow.setText("关注");
                binding.tvFollow.setTextColor(0xffff762b);
                binding.tvFollow.setBackgroundResource(R.drawable.bg_border_round_yellow_13);
                break;
            }
            case "1": {
                binding.tvFollow.setText("已关注");
                binding.tvFollow.setTextColor(0xffc7c7c7);
                binding.tvFollow.setBackgroundResource(R.drawable.bg_border_round_c7c7c7);
                break;
            }
            case "2": {
                binding.tvFollow.setText("互相关注");
                binding.tvFollow.setTextColor(0xffc7c7c7);
                binding.tvFollow.setBackgroundResource(R.drawable.bg_border_round_c7c7c7);
                break;
            }
        }
    }

    /**
     * 通过网络请求当前作品的数据
     */
    private void getDataFromServer() {
        // The loading view is shown first. A logged-out user (id ≤ 0) is sent to login with the
        // refresh flag set, so onResume handles the return.
        showLoadingView();
        if (UserSession.getInstance().getUserId() <= 0) {
            needRefreshProductDetail = true;
            startActivity(new Intent(this, LoginMainActivity.class));
            return;
        }
        ProductRepository.getInstance().fetchProductionDetail(productionId, new ResultCallback<ProductionItem>() {

            @Override
            public void onSuccess(ProductionItem productionItem) {
                // Both liveness checks stop a late response from updating views of a finishing or
                // destroyed activity.
                if (!ActivityStack.isActivityAlive(ProductDetailActivityNew.this)) {
                    return;
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                showContentView();
                // Any isDelete value other than "0", null included, shows the deleted placeholder.
                // mProduction is not assigned in that case, so the later click handlers see the
                // previous value.
                if (!"0".equals(productionItem.isDelete)) {
                    binding.contentLayout.setVisibility(View.GONE);
                    binding.deletedView.setVisibility(View.VISIBLE);
                    binding.tvUserName.setVisibility(View.GONE);
                    binding.ivAvatar.setVisibility(View.GONE);
                    binding.shareButton.setVisibility(View.GONE);
                    return;
                }
                mProduction = productionItem;
                if (null != mProduction.userImageUrl) {
                    ImageLoader2.loadImageWithPlaceholder(ProductDetailActivityNew.this, binding.ivAvatar, mProduction.userImageUrl, R.drawable.font_owner_avatar_default);
                }
                if (null != mProduction.userName) {
                    binding.tvUserName.setText(mProduction.userName);
                }
                mProduction = productionItem;
                if (null != mProduction.productionSize) {
                    // This must run before loadBigImage, because the initial scale there is
                    // computed from the params this call fills.
                    initLoadedView(mProduction.productionSize);//大图的尺寸
                }
                if (null != mProduction.bigPic) {
                    loadBigImage();
                }

                if (null != mProduction.updateDate) {
                    // The update date is parsed as a long, and a non-numeric value becomes 0
                    // before it is formatted.
                    binding.tvPublishDate.setText(String.format("发布于%s", DateUtils.formatDateSmart(NumberUtils.parseLongOrZero(mProduction.updateDate))));
                }
                if (null != mProduction.clickCount) {
                    binding.tvBrowseCount.setVisibility(View.VISIBLE);
                    binding.tvBrowseCount.setText(getString(R.string.production_detail_browse, mProduction.clickCount + ""));
                }

                if (null != mProduction.userFollowState) {
                    changeFollowState(mProduction.userFollowState);
                }

                // Only a liked work marks the heart selected; the count text is replaced only when
                // the count is positive.
                if ("1".equalsIgnoreCase(mProduction.isGood)) {
                    binding.ivZan.setSelected(true);
                }

                if (mProduction.goodCount > 0) {
                    binding.tvZanCount.setText(String.valueOf(mProduction.goodCount));
                }


                // Ownership is a string comparison of the logged-in id with the work's owner id.
                // The owner sees only the manage button, and everyone else sees more, use, report
                // and follow.
                boolean isCurrentUser = String.valueOf(UserSession.getInstance().getUserId()).equalsIgnoreCase(mProduction.userId);
                binding.manageButton.setVisibility(isCurrentUser ? View.VISIBLE : View.GONE);
                binding.moreButton.setVisibility(isCurrentUser ? View.GONE : View.VISIBLE);
                binding.useButton.setVisibility(isCurrentUser ? View.GONE : View.VISIBLE);
                binding.ivReport.setVisibility(isCurrentUser ? View.GONE : View.VISIBLE);
                binding.tvFollow.setVisibility(isCurrentUser ? View.GONE : View.VISIBLE);


                // The later checks can only hide buttons set visible above: an imported font hides
                // more and use, the default font hides more, and a deleted font hides more, use
                // and the font card.
                if (mProduction.isImportFont()) {
                    binding.moreButton.setVisibility(View.GONE);
                    binding.useButton.setVisibility(View.GONE);
                }

                if (mProduction.isDefaultFont()) {
                    binding.moreButton.setVisibility(View.GONE);
                }

                // The font card shows a fixed name and picture for the default font, is hidden for
                // imported or deleted fonts, and otherwise shows the font's own name and preview.
                if (mProduction.isImportFont()) {
                    binding.fontLayout.setVisibility(View.GONE);
                } else if (mProduction.isDefaultFont()) {
                    binding.fontLayout.setVisibility(View.VISIBLE);
                    binding.tvFontName.setText("不仅仅是喜欢");
                    binding.ivFontShow.setImageResource(R.drawable.pic_font_show);
                } else if (mProduction.isFontDeleted()) {
                    binding.fontLayout.setVisibility(View.GONE);
                    binding.moreButton.setVisibility(View.GONE);
                    binding.useButton.setVisibility(View.GONE);
                } else {
                    binding.fontLayout.setVisibility(View.VISIBLE);
                    binding.tvFontName.setText(mProduction.getFontName());
                    ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
                    builder.placeholder(R.drawable.font_bg_fontlist_default_two);
                    builder.load(mProduction.getFontShowPic());
                    builder.into(binding.ivFontShow);

                }
                // 推荐同款字体
                if (mProduction.recommendProductionList != null && mProduction.recommendProductionList.size() > 0) {
                    binding.recommendLayout.setVisibility(View.VISIBLE);
                    recommendListAdapter.setProducts(mProduction.recommendProductionList);
                    recommendListAdapter.notifyDataSetChanged();
                } else {
                    binding.recommendLayout.setVisibility(View.GONE);


                }
            }

            @Override
            public void onFailure(String message) {
                // A failed fetch swaps in the error view and shows the network toast, unless the
                // activity is already gone.
                if (!ActivityStack.isActivityAlive(ProductDetailActivityNew.this)) {
                    return;
                }
                showErrorView();
                ToastUtils.showResId(R.string.network_bad);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadBigImage() {
        String imagePath = UserConfig.getInstance().getProductDirPath() + "/" + productionId + "/";
        String bigImagePath = imagePath + "screenshot.jpeg";
        File bigFile = new File(bigImagePath);
        final long updateTime = ConfigPrefs.getLong(this, "product_big_pic_update_date_" + mProduction.productionId, 0);
        final float initialScale;
        // The start scale fits the image width to the screen. For example, a 1440 px wide image on
        // a 1080 px screen gives 1080 / 1440 = 0.75. A narrower image, or an unknown width (0),
        // gets 0.5.
        if (MainApplication.getInstance2().getScreenWidth() > params[0] || params[0] <= 0) {
            initialScale = 0.5f;
        } else {
            //算出屏幕能放下原作多少倍大小
            initialScale = (MainApplication.getInstance2().getScreenWidth() / (float) params[0]);
        }


        // Example: a stored timestamp of 500 with updateDate 500 uses the cached file; updateDate
        // 600 means the work changed, so it is downloaded again.
        if (bigFile.exists() && bigFile.length() > 0 && NumberUtils.parseLongOrZero(mProduction.updateDate) > 0 && NumberUtils.parseLongOrZero(mProduction.updateDate) <= updateTime) {
            LogUtil.logWarning("qHp", "use local image");
            binding.bigImageView.setImage(ImageSource.uri(bigImagePath), new ImageViewState(initialScale, new PointF(0, 0),
                    SubsamplingScaleImageView.ORIENTATION_0));
        } else { // 下载
            LogUtil.logWarning("qHp", "load net image");
            if (!TextUtils.isEmpty(mProduction.bigPic)) {
                if (!NetworkState.isNetworkAvailable(this)) {
                    ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
                } else {
                    // Checked before showing the blocking loading dialog, so no dialog is opened
                    // on a finishing activity.
                    if (!ActivityStack.isActivityAlive(this)) {
                        return;
                    }
                    loading("加载中…", false);
                    if (bigFile.exists()) {
                        boolean delete = bigFile.delete();
                        LogUtil.logError(ProductDetailActivityNew.class.getSimpleName(), "delete old image file :" + delete);
                    }
                    // The share card is built from the big image, so the old card is deleted too;
                    // share then has to rebuild it against the new picture.
                    new File(imagePath + "shareImage.jpeg").delete();
                    // 开个线程加载
                    addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(final ObservableEmitter<Integer> e) {
                            // Runs on the io scheduler. A failed download reaches the error
                            // consumer, which shows the error view.
                            Bitmap bitmapBigPic = BitmapUtils.downloadBitmap(mProduction.bigPic);
                            if (bitmapBigPic == null) {
                                e.tryOnError(new Exception("bitmapBigPic is null"));
                            } else {
                                try {
                                    BitmapUtils.saveCompressedJpeg(bitmapBigPic, FileUtils.createFile(bigImagePath));
                                    e.onNext(1);
                                    e.onComplete();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    e.tryOnError(e1);
                                }
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer result) {
                            // 保存更新时间
                            ConfigPrefs.putLong(ProductDetailActivityNew.this,
                                    "product_big_pic_update_date_" + mProduction.productionId,
                                    NumberUtils.parseLongOrZero(mProduction.updateDate));
                            binding.bigImageView.setImage(ImageSource.uri(bigImagePath), new ImageViewState(initialScale, new PointF(0, 0),
                                    SubsamplingScaleImageView.ORIENTATION_0));
                            loadingClose();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            showErrorView();
                            loadingClose();
                        }
                    }));
                }
            }
        }
    }

    /**
     * Sizes the big image view from a "width_height" string so it fills the screen width at the
     * image's aspect ratio. Example: "720_2000" on a 1080 px screen gives 2000 × 1080 / 720 = 3000
     * px. If parsing fails, there are fewer than two parts, or the width is 0, the height stays
     * WRAP_CONTENT and params may be left partly filled.
     */
    private void initLoadedView(String size) {
        int currentWidth = MainApplication.getInstance2().getScreenWidth();
        int currentHeight = MainApplication.getInstance2().getScreenHeight();
        int actionBarHeight = ScreenUtil.getActionBarHeight(this);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        int h = ScreenUtils.dpToPxInt(209);
        int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        try {
            String[] split = size.split("_");
            for (int i = 0; i < params.length; i++) {
                params[i] = Integer.parseInt(split[i]);
            }
            viewHeight = params[1] * currentWidth / params[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Width is always set to the screen width; height is the aspect-scaled value, or
        // WRAP_CONTENT if parsing failed.
        ViewGroup.LayoutParams layoutParams = binding.bigImageView.getLayoutParams();
        layoutParams.width = currentWidth;
        layoutParams.height = viewHeight;
        binding.bigImageView.requestLayout();
    }


    /**
     * 赞拉取
     */
    private void getDianZanStatus(final String production_id) {
        // The like request is blocking, so it runs on the HTTP thread rather than the caller's.
        ThreadUtils.runOnHttpThread(() -> {
            requestZan(production_id);
        });
    }

    /**
     * 请求赞
     */
    private void requestZan(final String production_id) {
        try {
            // executeRequest runs synchronously. waitingFavor is cleared once it returns, or in
            // the catch block if it throws.
            FontApi fontApi = HttpClient.createService(FontApi.class);
            final CommonResponse<FavourBean> response = HttpClient.executeRequest(fontApi.likeProduction(production_id));
            waitingFavor = false;
            if (response != null && response.isResponseOK() && response.data != null) {
                // A server "already liked" answer shows a toast, but the UI update below still
                // runs with the returned state and count.
                if (response.data.hasAlreadyZan()) {
                    ToastUtils.showText("您已赞过");
                }
                if (binding.ivZan != null) {
                    // The view changes are posted through ivZan so they run on the main thread.
                    // The event of type 2 carries the work id and the new count.
                    binding.ivZan.post(new SafeRunnable() {

                        @Override
                        protected void safeRun() {
                            mProduction.isGood = response.data.zanState;
                            mProduction.goodCount = response.data.zanCount;
                            binding.tvZanCount.setText(NumberUtils.formatCount(response.data.zanCount));
                            binding.ivZan.setSelected(true);
                            AnimationUtil.pulseImage(binding.ivZan);
                            EventHelper.eventPost(new MessageEventRefresh(2, null, production_id, response.data.zanCount));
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

    private void reloadData() {
        // The big image view is recycled to free its decoded tiles before getDataFromServer loads
        // everything again. Any exception is only logged.
        try {
            binding.bigImageView.recycle();
            System.gc();
            getDataFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and cleared before use, so only one resume reacts to it. A user who
        // left login without signing in closes this page.
        if (needRefreshProductDetail) {
            needRefreshProductDetail = false;
            if (UserSession.getInstance().getUserId() <= 0) {
                finish();
                return;
            }
            reloadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup exceptions are swallowed, so clearDisposable still runs and cancels any pending
        // download or share job.
        try {
            loadingClose();
            LogUtil.logWarning("qHp", "product detail onDestroy");
            //recycle large image
            binding.bigImageView.recycle();
            System.gc();
        } catch (Exception ignored) {
        }
        clearDisposable();
    }

    public void onEventMainThread(MessageEventRefresh event) {
        // Only event type 5 reloads the page; every other type is ignored.
        switch (event.getType()) {
            case 5: {
                reloadData();
                break;
            }
        }
    }

    @SuppressWarnings({"ConstantConditions", "unused"})
    public void onEventMainThread(MainMyFontsWrittenItem event) {
        // Matches the event's ziku id against each font's fontId as a string. It marks the first
        // match as paid and stores the first ttf URL as its zipPath, then stops.
        if (mProduction == null || mProduction.fontList == null) {
            return;
        }
        for (int i = 0; i < mProduction.fontList.size(); i++) {
            ProductionItem.ProductionItemFontInfo productionItemFontInfo = mProduction.fontList.get(i);
            if (TextUtils.equals(productionItemFontInfo.fontId + "", event.getZiku_id())) {
                productionItemFontInfo.isPay = "1";
                productionItemFontInfo.zipPath = event.getTtfurl().get(0);
                break;
            }
        }
    }

    private void showManageDialog() {
        // A full-screen dialog anchored at the bottom, whose menu slides in. Edit checks the local
        // fonts and downloads the work's package. Delete confirms through the repository, posts
        // event type 6 and closes this page on success. Cancel, or a tap on the backdrop, slides
        // the menu out first.
        final Dialog dialog = new Dialog(this, R.style.dialog_theme);
        View dView = LayoutInflater.from(this).inflate(R.layout.product_detail_manager_dialog, null);
        dialog.setContentView(dView);
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setWindowAnimations(R.style.dialog_theme); // 添加动画
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        final LinearLayout menu = (LinearLayout) dView.findViewById(R.id.product_detail_manager_dialog_menu);
        ((TextView) dView.findViewById(R.id.product_detail_manager_dialog_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsEvents.reportEvent(ProductDetailActivityNew.this, null, 165);
                ProductRepository.getInstance().checkLocalFontsExist(mProduction.fontList);
                ProductRepository.getInstance().downloadProduct(ProductDetailActivityNew.this, mProduction.productionId, NumberUtils.parseLongOrZero(mProduction.updateDate), mProduction.zipPath);
            }
        });
        ((TextView) dView.findViewById(R.id.product_detail_manager_dialog_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsEvents.reportEvent(ProductDetailActivityNew.this, null, 164);
                ProductRepository.getInstance().confirmDeleteFont(ProductDetailActivityNew.this, mProduction.productionId, UserSession.getInstance().getUserId(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String productionId) {
                        ToastUtils.showText("字说已删除");
                        EventHelper.eventPost(new MessageEventRefresh(6, productionId));
                        finish();
                        overridePendingTransition(R.anim.fast_alpha_out, R.anim.slide_out_right);
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.showText("删除失败");
                    }
                });
            }
        });
        ((TextView) dView.findViewById(R.id.product_detail_manager_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeManageDialog(dialog, menu);

            }
        });
        // Clicks on the three menu items are handled by their own listeners, so this root listener
        // fires only for taps elsewhere in the dialog.
        dView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeManageDialog(dialog, menu);
            }
        });
        // With cancel disabled, the back key does not dismiss the dialog; it closes only through
        // the listeners above.
        dialog.setCancelable(false);
        dialog.show();
        Animation animation = AnimationUtils.loadAnimation(ProductDetailActivityNew.this, R.anim.bottom_in);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        menu.startAnimation(animation);
    }

    private void closeManageDialog(final Dialog dialog, final ViewGroup menu) {
        // Any running slide-in is cancelled first. The dialog is dismissed only in onAnimationEnd,
        // so the slide-out finishes before the window goes.
        menu.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(ProductDetailActivityNew.this, R.anim.bottom_out);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menu.setVisibility(View.GONE);
                dialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menu.startAnimation(animation);
    }


    private void productionShare(final String productionShareImagePath, final String bigImagePath, final String squareTilePath) {
        // Builds the share dialog from cached file paths and a detail URL for this work.
        String shareUrl = productionShareImagePath;

        String picDescribe = ShareUrls.buildWorkDetailUrl(productionId, mProduction.productionName);

        // The description is hashtags of the work name and then each font name. For example, a
        // work "Spring" using fonts A and B gives "#Spring##A##B#".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mProduction.productionName)) {
            sb.append("#" + mProduction.productionName + "#");
        }
        if (mProduction.fontList != null && mProduction.fontList.size() > 0) {
            for (ProductionItem.ProductionItemFontInfo fontInfo : mProduction.fontList) {
                sb.append("#" + fontInfo.fontName + "#");
            }
        }
        String des = sb.toString();
        ShareDialog2.ShareDialogBuilder builder = new ShareDialog2.ShareDialogBuilder(this);
        builder.setSourceName(mProduction.userName);
        builder.setSourceLabel(String.valueOf(UserSession.getInstance().getUserId()));
        builder.setProductId(mProduction.productionId);
        builder.setShareUrl(shareUrl);
        builder.setPicPath(bigImagePath);
        builder.setDescription(des);
        builder.setShareTitle(squareTilePath);
        builder.setUseWatermark(true);
        builder.setPicUrl(picDescribe);
        builder.create().show();
    }

    private void share() {
        // All three share files live in the same per-work directory that loadBigImage uses.
        String productDirPath = UserConfig.getInstance().getProductDirPath() + "/" + productionId + "/";
        final String bigImagePath = productDirPath + "screenshot.jpeg";//大图
        final String productionShareImagePath = productDirPath + "shareImage.jpeg";//分享图
        final String squareTilePath = productDirPath + "squareTileImage.png";//方形小图

        File productionShareImageFile = new File(productionShareImagePath);
        // When the card, big image and square tile are all cached, the dialog opens at once
        // without any background work.
        if (productionShareImageFile.exists() && new File(bigImagePath).exists() && new File(squareTilePath).exists()) {
            productionShare(productionShareImagePath, bigImagePath, squareTilePath);
        } else {
            if (!NetworkState.isNetworkAvailable(this) || mProduction == null
                    || TextUtils.isEmpty(mProduction.bigPic)
                    || TextUtils.isEmpty(mProduction.userName)
                    || TextUtils.isEmpty(mProduction.productionId)) {
                ToastUtils.showWithDuration(this, "暂时无法分享", ToastUtils.defaultShortDuration);
                return;
            } else {
                // Estimates memory for two ARGB bitmaps of the big image as width × height × 4 × 2
                // bytes, in MB with integer division. For example, 1080 × 3000 gives 25,920,000
                // bytes, which is 24 MB, and sharing needs that to be no more than 80% of the
                // available memory. If the size is unknown or too large, an existing big image is
                // saved to the gallery instead.
                if (0 == params[0] || 0 == params[1] || ((double) (MainApplication.getInstance2().getAvailableMemoryMb()) * 0.8) < (params[0] * params[1] * 4 * 2 / 1024 / 1024)) {//没取到图片尺寸或则图片太大则提示不分享
                    File bitmapBigPicFile = new File(bigImagePath);
                    if (bitmapBigPicFile.exists()) {
                        BitmapUtils.saveToGallery(bigImagePath);
                        ToastUtils.showWithDuration(this, "由于图片过大无法分享，已将图片保存到您的相册", ToastUtils.defaultShortDuration);
                    } else {
                        ToastUtils.showWithDuration(this, "暂时无法分享", ToastUtils.defaultShortDuration);
                    }
                    return;
                }
                loading("加载中…", false);
                addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Integer> e) {
                        // On the io thread, this reuses or downloads the big image and downloads
                        // the square tile if it is missing. It then loads the author avatar,
                        // composes the share card and writes the files. Any failure goes to the
                        // error consumer, which shows "暂时无法分享".
                        System.gc();
                        Bitmap bitmapBigPic;
                        boolean saveBigImage = false;
                        File bigImageFile = new File(bigImagePath);
                        if (bigImageFile.exists()) {
                            bitmapBigPic = BitmapFactory.decodeFile(bigImagePath, null);
                            // Marks that the bitmap came from the cached file, so it is not
                            // written back below.
                            saveBigImage = true;
                        } else {
                            bitmapBigPic = BitmapUtils.downloadBitmap(mProduction.bigPic);
                        }
                        if (bitmapBigPic == null) {
                            e.tryOnError(new NullPointerException("bitmapBigPic == null"));
                            return;
                        }

                        File squareTileFile = new File(squareTilePath);
                        if (!squareTileFile.exists()) {
                            final Bitmap squareBitmap = BitmapUtils.downloadBitmap(mProduction.squarePic);
                            if (squareBitmap == null) {
                                e.tryOnError(new NullPointerException("squareBitmap == null"));
                                return;
                            } else {
                                try {
                                    BitmapUtils.saveAsPng(squareBitmap, FileUtils.createFile(squareTilePath));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    e.tryOnError(new NullPointerException("squareBitmap save failed"));
                                    return;
                                }
                            }
                        }

                        String userImageUrl = mProduction.userImageUrl;
                        Bitmap bitmapUserImage = null;
                        if (!TextUtils.isEmpty(userImageUrl)) {
                            // The image loader's disk cache is checked first; only when no cached
                            // file exists is the avatar loaded synchronously, which this worker
                            // thread allows.
                            File userImageCacheFile = ImageLoader.getInstance().getDiskCache().get(userImageUrl);
                            if (!userImageCacheFile.exists()) {
                                bitmapUserImage = ImageLoader.getInstance().loadImageSync(userImageUrl);
                            } else {
                                bitmapUserImage = BitmapFactory.decodeFile(userImageCacheFile.getAbsolutePath());
                            }
                        }
                        // Without an avatar, the default avatar drawable is used. Either way the
                        // image is cropped to a circle and scaled to the width_42 dimension.
                        bitmapUserImage = BitmapUtils.toCircle(bitmapUserImage == null ? ((BitmapDrawable) getResources().getDrawable(R.drawable.font_owner_avatar_default)).getBitmap() : bitmapUserImage);
                        bitmapUserImage = BitmapUtils.scaleToWidth(bitmapUserImage, getResources().getDimensionPixelSize(R.dimen.width_42));

                        Bitmap productionShareImage = BitmapUtils.createShareCard(ProductDetailActivityNew.this, bitmapBigPic, bitmapUserImage, mProduction.userName);
                        bitmapUserImage.recycle();
                        try {
                            // A downloaded big image is saved with its update timestamp, so
                            // loadBigImage treats it as current on the next visit.
                            if (!saveBigImage) {
                                BitmapUtils.saveCompressedJpeg(bitmapBigPic, FileUtils.createFile(bigImagePath));
                                ConfigPrefs.putLong(ProductDetailActivityNew.this,
                                        "product_big_pic_update_date_" + mProduction.productionId,
                                        NumberUtils.parseLongOrZero(mProduction.updateDate));
                            }
                            BitmapUtils.saveCompressedJpeg(productionShareImage, FileUtils.createFile(productionShareImagePath));
                            bitmapBigPic.recycle();
                            productionShareImage.recycle();
                        } catch (Exception e1) {
                            e.tryOnError(e1);
                            return;
                        }
                        e.onNext(1);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) {
                        // Runs on the main thread after every file is written, so the dialog opens
                        // with the cached paths.
                        loadingClose();
                        productionShare(productionShareImagePath, bigImagePath, squareTilePath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        loadingClose();
                        ToastUtils.showText("暂时无法分享");
                    }
                }));
            }
        }
    }

    /**
     * 举报
     */
    private void report() {
        // Needs a loaded work with an owner id. A report flag of "1" means it was already
        // reported, so only a toast is shown.
        if (mProduction == null || TextUtils.isEmpty(mProduction.userId)) {
            return;
        }

        if ("1".equalsIgnoreCase(mProduction.report)) {
            ToastUtils.showWithDuration(ProductDetailActivityNew.this, "已举报", ToastUtils.defaultShortDuration);
            return;
        }

        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("温馨提示")
                .setMessage("是否要举报该字说")
                .setPositiveButton(0, "举报")
                .setNegativeButton(1, "退出")
                .setOnClickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onClick(int type) {
                        // Button id 0 is the report choice. The report button stays disabled until
                        // the callback runs, which blocks a second submission.
                        if (type == 0) {
                            loading(false);
                            binding.ivReport.setEnabled(false);

                            PersonalRequests.getInstance().reportProduction(mProduction.userId, UserSession.getInstance().getUserId(), productionId, new PersonalCallback
                            () {
                                @Override
                                public void onProductionReported(final boolean success, final CommRequestResponse result) {
                                    super.onProductionReported(success, result);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingClose();
                                            binding.ivReport.setEnabled(true);
                                            if (!ActivityStack.isActivityAlive(ProductDetailActivityNew.this)) {
                                                return;
                                            }
                                            if (success && result != null) {
                                                // Result "0" records a new report and "4" means the
                                                // server already has one; both set the local flag so
                                                // later taps stop early. Results "1" to "3" show a
                                                // failure toast, and any other code shows nothing.
                                                switch (result.result) {
                                                    case "0":
                                                        ToastUtils.showWithDuration(ProductDetailActivityNew.this, "举报成功", ToastUtils.defaultShortDuration);
                                                        mProduction.report = "1";
                                                        break;
                                                    case "1":
                                                    case "2":
                                                    case "3":
                                                        ToastUtils.showWithDuration(ProductDetailActivityNew.this, "举报失败，请稍后再试", ToastUtils.defaultShortDuration);
                                                        break;
                                                    case "4":
                                                        mProduction.report = "1";
                                                        ToastUtils.showWithDuration(ProductDetailActivityNew.this, "已举报", ToastUtils.defaultShortDuration);
                                                        break;
                                                }
                                            } else {
                                                ToastUtils.showResIdWithDuration(ProductDetailActivityNew.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).setCancelAble(false).show(this);
    }

    public void init_QsPermission_0() {
        // Checks permission again because this can also be reached through the permission
        // callback. Without permission, or without a work id, the page closes instead of loading.
        if (!PermissionHelper.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(productionId)) {
            finish();
            overridePendingTransition(R.anim.fast_alpha_out, R.anim.slide_out_right);
            return;
        }

        getDataFromServer();
    }

    private void init() {
        // If the permission is already granted, loading starts at once; otherwise PermissionHelper
        // asks for it with a callback object built around this activity.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.isPermissionGranted(permissions)) {
            init_QsPermission_0();
        } else {
            PermissionHelper.getInstance().startRequestPermission(new ProductDetailNewPermissionCallback(this), false, "未打开相应权限", permissions);
        }
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers one handler for font-purchase items and one for refresh events, both bound to
        // this activity; unbindEventByQsPlugin removes them together.
        EventHelper.register(this, new EventHandler[]{new ProductDetailEventHandler2(this, MainMyFontsWrittenItem.class),
                new ProductDetailNewEventHandler(this, MessageEventRefresh.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
