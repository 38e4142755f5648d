/*
 * Shows one published work. After storage permission is granted, it reads the work id from the
 * launching intent and fetches the work's details for a logged-in user. It then fills a header, a
 * large non-zoomable image, author info, and the like, follow, report and download-or-manage
 * actions. The large image is cached in a per-work folder and reused while a date stored in
 * preferences is not older than the work's update date; otherwise an RxJava io task downloads it,
 * and sharing builds a card image from that screenshot off the main thread too. A static flag set
 * by initData and onNewIntent makes onResume reload once, and five helpers switch between mutually
 * exclusive loading, no-network, bad-data, deleted and content panels.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commview.PdfUrlLoadingDialog;
import com.dalnezo.makefont.commview.ShareDialog2;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.javaBean.ProductionItem;
import com.dalnezo.makefont.login.LoginMainActivity;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.RelationCallback;
import com.dalnezo.makefont.main.social.RelationLogic;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.personal.DownloadFontActivity;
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
import com.dalnezo.makefont.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * One onClick switch, keyed by view id, handles every view given a listener in initView and
 * initListener. mProduction stays null until the first successful fetch, so handlers that read it
 * need a load to have completed.
 */
public class ProductDetailActivity extends BaseActivitySupport implements View.OnClickListener{
    private SubsamplingScaleImageView productionIV;
    private String productionId;
    private ProductionItem mProduction;
    /**
     * Holds the work's pixel width and height, parsed by initLoadedView from its "width_height"
     * size string; both stay 0 until a size is parsed. loadBigImage uses index 0 for the initial
     * scale, and the share path uses both for its memory estimate.
     */
    private int[] params = new int[2];
    
    private TextView releaseTime;
    private TextView browseNum;
    private LinearLayout reportLL;

    private ImageView userImg;
    private TextView userName;
    private LinearLayout relationLL;
    private ImageView relationIV;
    private TextView relationTV;

    private LinearLayout favorLL;
    private ImageView favorIV;
    private TextView favorTV;
    /**
     * Set in onClick before a like request starts and cleared in requestFavor on the HTTP thread,
     * whether the call returns or throws, so taps while a request is in flight are ignored.
     */
    private boolean waitingFavor = false;

    private LinearLayout wantFontLL;
    private TextView wantFont;

    private View share;
    private View progress;
    private View noNetwork;
    private View wrongDataWork;
    private View productDeleted;
    private View content;
    private View space;
    /**
     * Pixel width forced onto the author name view: screen width minus 200dp. For example, a
     * 1080px screen at density 3 gives 1080 - 600 = 480px. It is computed in initData, which must
     * run before initView reads it.
     */
    private int tvMaxLength;

    /**
     * Public and static, so it is shared by all instances of this activity and can be set from
     * elsewhere. onResume loads the work only while it is true and clears it first, so one set
     * triggers one reload.
     */
    public static boolean needRefreshProductDetail = true;
    /**
     * Created lazily by addDisposable and cleared in onDestroy, so pending image and share work
     * stops delivering results to a finished activity.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Event callback for a newly written font. It finds the first font of the loaded work whose
     * id, as a string, equals the item's font id, marks it paid and takes the item's first TTF url
     * as its zip path. This updated list is what the want-font click later passes to
     * DownloadFontActivity. It reads mProduction, so a work must already be loaded.
     */
    public void onEventMainThread(MainMyFontsWrittenItem item){
        for (int i = 0; i < mProduction.fontList.size(); i++) {
            ProductionItem.ProductionItemFontInfo fontInfo = mProduction.fontList.get(i);
            if(TextUtils.equals(fontInfo.fontId + "", item.getZiku_id())){
                fontInfo.isPay = "1";
                fontInfo.zipPath = item.getTtfurl().get(0);
                break;
            }
        }
    }

    @Override
    public void bindEventByQsPlugin() {
        // Routes MainMyFontsWrittenItem events to this activity through ProductDetailEventHandler;
        // unbindEventByQsPlugin removes the registration.
        EventHelper.register(this, new EventHandler[]{new ProductDetailEventHandler(this, MainMyFontsWrittenItem.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows an explanation dialog for storage access first. init runs only when the dialog
        // reports the permission granted; on refusal init is not called and this class sets no
        // layout.
        PermissionDialogHelper.requestPermission(getActivity(), "请授予存储", "需要读取本地文件以查看作品详情", new PermissionDialogHelper.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if(granted){
                    init();
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Checks the permission again. When it is already held, this goes straight to
     * init_QsPermission_0; otherwise it asks through PermissionHelper with a callback object that
     * holds this activity.
     */
    private void init() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.isPermissionGranted(permissions)) {
            init_QsPermission_0();
        } else {
            PermissionHelper.getInstance().startRequestPermission(new ProductDetailPermissionCallback(this), false, "未打开相应权限", permissions);
        }
    }

    /**
     * Final gate before building the screen. It finishes when the permission is still missing,
     * otherwise it runs initData, initView and initListener in that order. initData must come
     * first because initView sizes the author name from tvMaxLength, and initListener needs the
     * views that initView binds.
     */
    public void init_QsPermission_0(){
        if(!PermissionHelper.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            finish();
            return;
        }
        initData();
        initView();
        initListener();
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    private void initData(){
        // Arms the reload so the first onResume after setup fetches the work.
        needRefreshProductDetail = true;
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity finishes with a fade-and-slide transition, but finish does
        // not return from this method. productionId stays null, and the caller still runs initView
        // and initListener.
        if (bundle != null)
            productionId = bundle.getString("production_id");
        else {
            finish();
            overridePendingTransition(R.anim.fast_alpha_out, R.anim.slide_out_right);
        }
        tvMaxLength = MainApplication.getInstance2().getScreenWidth() - ScreenUtils.dpToPxInt(200);
    }

    private void initView(){
        setContentView(R.layout.activity_production);
        setViewMarginBottomToFixNavigationBar(findViewById(R.id.lv_main));

        View back = findViewById(R.id.activity_production_back);
        share = findViewById(R.id.activity_share_production);
        back.setOnClickListener(this);
        share.setOnClickListener(this);

        progress = findViewById(R.id.layout_waiting);
        noNetwork = findViewById(R.id.no_net_rl);
        productDeleted = findViewById(R.id.rl_product_deleted);
        wrongDataWork = findViewById(R.id.data_bad_rl);
        content = findViewById(R.id.ll_content);

        // Zoom and double-tap quick-scale are turned off, so the work is shown at the fixed scale
        // that loadBigImage passes in its ImageViewState.
        productionIV = (SubsamplingScaleImageView) findViewById(R.id.iv_production_pic);
        productionIV.setZoomEnabled(false);
        productionIV.setQuickScaleEnabled(false);
        space = findViewById(R.id.space_placeholder);
        releaseTime = (TextView) findViewById(R.id.tv_release_time);
        browseNum = (TextView) findViewById(R.id.tv_browse_num);
        reportLL = (LinearLayout) findViewById(R.id.ll_report);//举报
        userImg = (ImageView) findViewById(R.id.iv_production_user_img);
        userName = (TextView) findViewById(R.id.tv_production_user_name);
        // Gives the name view an exact width of tvMaxLength rather than letting the layout decide.
        ViewGroup.LayoutParams params = userName.getLayoutParams();
        params.width = tvMaxLength;
        userName.setLayoutParams(params);
        relationLL = (LinearLayout) findViewById(R.id.ll_relation);
        relationIV = (ImageView) findViewById(R.id.img_icon_relation);
        relationTV = (TextView) findViewById(R.id.tv_relation);
        favorLL = (LinearLayout) findViewById(R.id.ll_dian_zan_production);
        favorIV = (ImageView) findViewById(R.id.iv_dian_zan_production);
        favorTV = (TextView) findViewById(R.id.tv_dian_zan_num_production);
        wantFontLL = (LinearLayout) findViewById(R.id.ll_wanted_font);
        wantFont = (TextView) findViewById(R.id.tv_wanted_font);
    }

    private void initListener(){
        reportLL.setOnClickListener(this);
        userImg.setOnClickListener(this);
        relationLL.setOnClickListener(this);
        favorLL.setOnClickListener(this);
        wantFontLL.setOnClickListener(this);
        noNetwork.setOnClickListener(this);
        wrongDataWork.setOnClickListener(this);
    }

    /**
     * When the device is offline this shows the no-network panel without trying a request.
     * onResume calls it each time the reload flag is set.
     */
    private void checkNetwork() {
        if (!NetworkState.isNetworkAvailable(this))
            showNoNetPageViews();
        else
            getDataFromServer();
    }

    /**
     * Shows the loading panel, then fetches details only for a logged-in user (id above 0). A
     * guest is sent to the login screen, and the loading panel stays as it is.
     */
    private void getDataFromServer() {
        showLoadingViews();
        if (UserSession.getInstance().getUserId() > 0) {
            ProductRepository.getInstance().fetchProductionDetail(productionId, new ResultCallback<ProductionItem>() {
                @Override
                public void onSuccess(ProductionItem response) {
                    // The callback may arrive after the activity has gone. It stops if the
                    // activity is no longer alive or, on API 17 and above where isDestroyed
                    // exists, already destroyed.
                    if (!ActivityStack.isActivityAlive(ProductDetailActivity.this)) return;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
                    // Any isDelete other than "0", including null, shows the deleted panel and
                    // leaves mProduction unchanged.
                    if (!"0".equals(response.isDelete)) {
                        showProductDeletedViews();
                        return;
                    }
                    //成功

                    showRightPageViews();
                    // mProduction is set only after the content panel is shown; every later
                    // handler reads this object.
                    mProduction = response;

                    // Sizing must come before loading the image, because loadBigImage reads
                    // params, which initLoadedView fills.
                    if (mProduction.productionSize != null)
                        initLoadedView(mProduction.productionSize);

                    // A null bigPic skips loading entirely. An empty one still enters loadBigImage
                    // and is handled there.
                    if (mProduction.bigPic != null)
                        loadBigImage();

                    // updateDate is parsed as a long and formatted for display.
                    if (mProduction.updateDate != null)
                        releaseTime.setText(DateUtils.formatDateSmart(NumberUtils.parseLongOrZero(mProduction.updateDate)));

                    if (mProduction.clickCount != null) {
                        browseNum.setVisibility(View.VISIBLE);
                        browseNum.setText(getString(R.string.production_detail_browse, mProduction.clickCount + ""));
                    }
                    if (mProduction.userImageUrl != null)
                        ImageLoader2.loadImageWithPlaceholder(ProductDetailActivity.this, userImg, mProduction.userImageUrl, R.drawable.font_owner_avatar_default);
                    if (mProduction.userName != null)
                        userName.setText(mProduction.userName);
                    // Follow state is applied only when present, because changeFollowState
                    // switches on the string.
                    if (mProduction.userFollowState != null)
                        changeFollowState(mProduction.userFollowState);
                    // The like icon follows isGood, and it is selected only for "1".
                    favorIV.setSelected(mProduction.isGood != null && mProduction.isGood.equalsIgnoreCase("1"));
                    // A count of 0 leaves the counter text unchanged.
                    if (mProduction.goodCount > 0)
                        favorTV.setText(String.valueOf(mProduction.goodCount));
                    wantFont.setText("想要字体");
                    // The viewer owns the work when the user id, as a string, equals the work's
                    // userId ignoring case. The owner sees a manage label instead of the want-font
                    // label, and the report and follow controls are hidden.
                    if (String.valueOf(com.dalnezo.makefont.api.UserSession.getInstance().getUserId()).equalsIgnoreCase(mProduction.userId)) {
                        wantFont.setText("管理");
                        reportLL.setVisibility(View.GONE);
                        relationLL.setVisibility(View.GONE);
                    } else {
                        reportLL.setVisibility(View.VISIBLE);
                        relationLL.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failed fetch shows a toast and the no-network panel, whose click retries
                    // the request.
                    if (!ActivityStack.isActivityAlive(ProductDetailActivity.this)) return;
                    showNoNetPageViews();
                    ToastUtils.showResId(R.string.network_bad);
                }
            });
        } else {
            startActivity(new Intent(this, LoginMainActivity.class));
        }
    }

    /**
     * Sizes the image view to the screen width with a height that keeps the work's aspect ratio.
     * It then grows the placeholder below the image to fill the rest of the estimated area.
     */
    private void initLoadedView(String sizeStr) {
        int w = MainApplication.getInstance2().getScreenWidth();
        // Estimated height for the image: screen height minus status bar, navigation bar and
        // 209dp.
        int hEstimate = MainApplication.getInstance2().getScreenHeight() - ScreenUtil.getStatusBarHeight(this) - ScreenUtil.getNavigationBarHeight(this) - ScreenUtils.dpToPxInt(209);
        // WRAP_CONTENT stays in effect when sizeStr is not "width_height" or the width is 0.
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        try {
            // Parses "width_height" into the params field. For example, "750_1500" on a 1080px
            // screen gives h = 1080 * 1500 / 750 = 2160. Fewer than two parts, non-numeric text or
            // a width of 0 throws, is caught and leaves h as WRAP_CONTENT. Entries parsed before
            // the failure stay written in params.
            String[] split = sizeStr.split("_");
            for (int i = 0; i < 2; i++) {
                params[i] = Integer.parseInt(split[i]);
            }
            h = w * params[1] / params[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This local params shadows the size field and holds the image view's layout params.
        ViewGroup.LayoutParams params = productionIV.getLayoutParams();
        params.width = w;
        params.height = h;
        productionIV.requestLayout();

        // The placeholder takes the leftover height, e.g. hEstimate 1800 with h 600 gives 1200.
        // When h is still WRAP_CONTENT (-2), the negative value takes part in the subtraction, so
        // the placeholder becomes hEstimate + 2. When the image is taller than the estimate, the
        // placeholder keeps its current height.
        if (hEstimate > h) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) space.getLayoutParams();
            lp.height = hEstimate - h;
            space.requestLayout();
        }
    }

    /**
     * Shows the work's large image from the per-work cache folder when it is current. Otherwise it
     * downloads the image, saves it as JPEG and shows it. The date written to preferences after a
     * successful save is what lets the next call use the cache.
     */
    @SuppressLint("CheckResult")
    private void loadBigImage() {
        final String productPath = UserConfig.getInstance().getProductDirPath() + "/" + productionId + "/";
        final String bigImagePath = productPath + "screenshot.jpeg";
        final File file = new File(bigImagePath);
        final long dbUpdateDate = ConfigPrefs.getLong(this, "product_big_pic_update_date_" + mProduction.productionId, 0L);
        // The initial scale is 0.5 unless the work is at least as wide as the screen; then it is
        // screen width over image width. For example, 1080 / 1440 = 0.75, so the image spans the
        // screen, while a 720px-wide image on a 1080px screen keeps 0.5.
        float scale = .5f;
        if (MainApplication.getInstance2().getScreenWidth() <= params[0] && params[0] > 0)
            scale = (float) MainApplication.getInstance2().getScreenWidth() / params[0];

        // The cached file is used only when it is non-empty, the work has a positive update date,
        // and that date is no newer than the one stored for this work. For example, stored 1000
        // with updateDate 1000 uses the file, while updateDate 1200 downloads again. A date that
        // parses to 0 always takes the download path.
        if (file.exists() && file.length() > 0 && NumberUtils.parseLongOrZero(mProduction.updateDate) > 0 && NumberUtils.parseLongOrZero(mProduction.updateDate) <= dbUpdateDate) {
            LogUtil.logWarning("qHp", "use local image");
            productionIV.setImage(ImageSource.uri(bigImagePath), new ImageViewState(scale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
        } else {
            LogUtil.logWarning("qHp", "load net image");
            // An empty big picture url skips both paths, leaving the image view empty.
            if (!TextUtils.isEmpty(mProduction.bigPic)) {
                if (NetworkState.isNetworkAvailable(this)) {
                    // The blocking loading dialog is shown only while the activity is alive; both
                    // the success and the error consumer dismiss it.
                    if (!ActivityStack.isActivityAlive(this)) return;
                    PdfUrlLoadingDialog.getInstance().show(this, "加载中…", false, false, null, null);
                    // The old file is removed first, so a failed download leaves no outdated image
                    // for the cache check above to pick up. The share card built from it goes too.
                    if (file.exists()) {
                        boolean bool = file.delete();
                        LogUtil.logError(ProductDetailActivity.class.getSimpleName(), "delete old image file :" + bool);
                        new File(productPath + "shareImage.jpeg").delete();
                    }

                    final float finalScale = scale;
                    // Runs on the io scheduler: download, then compress and save to the cache
                    // path. A null bitmap or a save failure ends the stream with an error instead
                    // of a value, which switches to the bad-data panel.
                    addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> emitter){
                            Bitmap bitmapBigPic = BitmapUtils.downloadBitmap(mProduction.bigPic);
                            if (bitmapBigPic == null) {
                                emitter.tryOnError(new Exception("bitmapBigPic is null"));
                                return;
                            }
                            try {
                                BitmapUtils.saveCompressedJpeg(bitmapBigPic, FileUtils.toFile(bigImagePath));
                                emitter.onNext(1);
                                emitter.onComplete();
                            } catch (Exception e) {
                                e.printStackTrace();
                                emitter.tryOnError(e);
                            }
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer){
                            // Recording the work's update date under its id marks the cached file
                            // as current for the cache check above. It is written only after the
                            // save succeeded.
                            ConfigPrefs.putLong(ProductDetailActivity.this, "product_big_pic_update_date_" + mProduction.productionId, NumberUtils.parseLongOrZero(mProduction.updateDate));
                            productionIV.setImage(ImageSource.uri(bigImagePath), new ImageViewState(finalScale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                            PdfUrlLoadingDialog.getInstance().dismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable){
                            // Any download or save error replaces the content with the bad-data
                            // panel, whose click retries the full fetch.
                            showWrongDataWorkViews();
                            PdfUrlLoadingDialog.getInstance().dismiss();
                        }
                    }));

                } else
                    ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first. The dialog dismissal, image recycle and gc are wrapped so
        // that a failure there, such as views that were never bound, does not skip
        // clearDisposable.
        super.onDestroy();
        try {
            PdfUrlLoadingDialog.getInstance().dismiss();
            LogUtil.logWarning("qHp", "product detail onDestroy");
            productionIV.recycle();
            System.gc();
        } catch (Exception e) {
        }
        clearDisposable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The flag is cleared before loading, so later resumes such as returning from another
            // screen do not refetch. The previous image is recycled first so the reload starts
            // from an empty view, and any exception is swallowed.
            if (needRefreshProductDetail) {
                needRefreshProductDetail = false;
                productionIV.recycle();
                System.gc();
                checkNetwork();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the like request on the HTTP thread; requestFavor handles the result there.
     */
    private void getDianZanStatus(final String id) {
        ThreadUtils.runOnHttpThread(() -> requestFavor(id));
    }

    /**
     * Makes a blocking like request. On an OK response with data, a toast appears if the server
     * says the work was already liked, and the counter update is posted to the UI thread.
     * Otherwise, or on an exception, a network toast is shown.
     */
    private void requestFavor(final String id) {
        try {
            FontApi fontApi = HttpClient.createService(FontApi.class);
            final CommonResponse response = HttpClient.executeRequest(fontApi.likeProduction(id));
            // Cleared as soon as the call returns, so a new tap is accepted whatever the outcome.
            waitingFavor = false;

            if (response != null && response.isResponseOK() && response.data != null) {
                if (((FavourBean) response.data).hasAlreadyZan())
                    ToastUtils.showText("您已赞过");

                if (favorTV != null) {
                    // Posted through favorTV so it runs on the main thread. The model takes the
                    // server's state and count, the icon is selected and pulsed, and a type-2
                    // refresh event carries the work id and new count.
                    favorTV.post(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            mProduction.isGood = ((FavourBean) response.data).zanState;
                            mProduction.goodCount = ((FavourBean) response.data).zanCount;
                            favorTV.setText(NumberUtils.formatCount(((FavourBean) response.data).zanCount));
                            favorIV.setSelected(true);
                            AnimationUtil.pulseImage(favorIV);
                            EventHelper.eventPost(new MessageEventRefresh(2, null, id, ((FavourBean) response.data).zanCount));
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

    /**
     * Opens the share dialog with the three image paths and a description made of hashtag-wrapped
     * names. For example, work "A" with fonts "B" and "C" gives "#A##B##C#". In the builder calls
     * below, the web url goes to setPicUrl, the tile path to setShareTitle and the screenshot path
     * to setShareUrl.
     */
    private void productionShare(String shareImagePath, String screenshotPath, String squareTileImagePath) {
        String shareUrl = ShareUrls.buildWorkDetailUrl(productionId, mProduction.productionName);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mProduction.productionName))
            sb.append("#").append(mProduction.productionName).append("#");
        if (mProduction.fontList != null && mProduction.fontList.size() > 0) {
            for (ProductionItem.ProductionItemFontInfo info : mProduction.fontList) {
                sb.append("#").append(info.fontName).append("#");
            }
        }
        ShareDialog2.ShareDialogBuilder builder = new ShareDialog2.ShareDialogBuilder(ProductDetailActivity.this);
        builder.setSourceName(mProduction.userName);
        builder.setSourceLabel(UserSession.getInstance().getUserId() + "");
        builder.setProductId(mProduction.productionId);
        builder.setPicPath(shareImagePath);
        builder.setPicUrl(shareUrl);
        builder.setDescription(sb.toString());
        builder.setShareTitle(squareTileImagePath);
        builder.setUseWatermark(true);
        builder.setShareUrl(screenshotPath);
        builder.create().show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            productionId = intent.getExtras().getString("production_id");
            needRefreshProductDetail = true;
        }
    }

    /**
     * Builds the owner-only bottom sheet with edit, delete and cancel. The dialog window fills the
     * screen, and a click on its root view closes the menu.
     */
    private void showManageDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_theme);
        View view = LayoutInflater.from(this).inflate(R.layout.product_detail_manager_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.dialog_theme);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        final LinearLayout menu = (LinearLayout) view.findViewById(R.id.product_detail_manager_dialog_menu);
        TextView edit = (TextView) view.findViewById(R.id.product_detail_manager_dialog_edit);
        TextView delete = (TextView) view.findViewById(R.id.product_detail_manager_dialog_delete);
        TextView cancel = (TextView) view.findViewById(R.id.product_detail_manager_dialog_cancel);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit checks which of the work's fonts exist locally, then downloads the work
                // package by id, update date and zip path.
                dialog.dismiss();
                AnalyticsEvents.reportEvent(ProductDetailActivity.this, null, 165);

                // 下载
                ProductRepository.getInstance().checkLocalFontsExist(mProduction.fontList);
                ProductRepository.getInstance().downloadProduct(ProductDetailActivity.this, mProduction.productionId, NumberUtils.parseLongOrZero(mProduction.updateDate), mProduction.zipPath);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsEvents.reportEvent(ProductDetailActivity.this, null, 164);

                // Deletion goes through a confirmation flow in ProductRepository. On success, a
                // type-6 refresh event is posted with the deleted id and this screen closes with
                // the slide-out transition.
                ProductRepository.getInstance().confirmDeleteFont(ProductDetailActivity.this, mProduction.productionId, UserSession.getInstance().getUserId(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String productId) {
                        ToastUtils.showText("字说已删除");
                        EventHelper.eventPost(new MessageEventRefresh(6, productId));
                        finish();
                        overridePendingTransition(R.anim.fast_alpha_out, R.anim.slide_out_right);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showText("删除失败");
                    }
                });
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeManageDialog(dialog, menu);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeManageDialog(dialog, menu);
            }
        });
        // Not cancelable, so the back key does not dismiss it; cancel, the root view, edit or
        // delete close it.
        dialog.setCancelable(false);
        dialog.show();

        Animation animation = AnimationUtils.loadAnimation(ProductDetailActivity.this, R.anim.bottom_in);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        menu.startAnimation(animation);
    }

    /**
     * Stops any running entrance animation, then plays the slide-out and dismisses the dialog only
     * when the animation ends, so the menu is seen leaving before the window closes.
     */
    private void closeManageDialog(final Dialog dialog, final ViewGroup menu) {
        menu.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(ProductDetailActivity.this, R.anim.bottom_out);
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

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped for every button before dispatch.
        if (SystemUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.data_bad_rl://数据迷路
            case R.id.no_net_rl:
                // Both error panels retry the same way. Offline, the loading panel shows for 500ms
                // before the no-network panel returns, so the tap visibly registers.
                if (NetworkState.isNetworkAvailable(this)) {
                    getDataFromServer();
                } else {
                    showLoadingViews();
                    progress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoNetPageViews();
                        }
                    }, 500);
                }
                break;
            case R.id.activity_production_back: //退出界面
                onBackPressed();
                overridePendingTransition(R.anim.fast_alpha_out, R.anim.slide_out_right);
                break;
            case R.id.iv_production_user_img: //进入作者主页
                // The author id is parsed to an int before it is passed to the home page.
                startActivity(new Intent(this, ActivityHomePage.class).putExtra("targetUserId", NumberUtils.parseIntOrZero(mProduction.userId)));
                break;
            case R.id.ll_dian_zan_production: //点赞
                // A like is sent only when isGood is exactly "0"; any other value, including null,
                // shows an already-liked toast. waitingFavor blocks a second request until
                // requestFavor clears it.
                if ("0".equals(mProduction.isGood)) {
                    if (waitingFavor) return;
                    waitingFavor = true;
                    getDianZanStatus(productionId);
                } else {
                    ToastUtils.showText("您已赞过");
                }
                break;
            case R.id.ll_wanted_font:
                if (mProduction == null) return;
                // Same owner test as in getDataFromServer. The owner gets the manage sheet; others
                // open DownloadFontActivity with the whole work, including any fonts that
                // onEventMainThread has updated.
                if (String.valueOf(com.dalnezo.makefont.api.UserSession.getInstance().getUserId()).equalsIgnoreCase(mProduction.userId)) {  //管理
                    AnalyticsEvents.reportEvent(this, null, 212);
                    showManageDialog();
                } else { //下载字体
                    startActivity(new Intent(this, DownloadFontActivity.class).putExtra("productionBean", mProduction));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    AnalyticsEvents.reportEvent(this, null, 162);
                }
                break;
            case R.id.ll_relation: //关注
                // The home page's refresh flag is set before the checks, so it is set even when no
                // follow request is sent.
                ActivityHomePage.needRefreshInfo = true;
                if (mProduction == null || TextUtils.isEmpty(mProduction.userFollowState) || TextUtils.isEmpty(mProduction.userId))
                    return;
                // State "0" means not followed, so a follow request goes out at once. Any other
                // state asks for confirmation, then sends an unfollow with "1".
                if (mProduction.userFollowState.equalsIgnoreCase("0"))
                    updateFavorStatus(mProduction.userId, "0");
                else {
                    CommonDialog dialog = new CommonDialog();
                    dialog
                            .setTitle(R.string.tip_dlg_title)
                            .setMessage("您确定取消关注吗？")
                            .setPositiveButton(1, "确定")
                            .setNegativeButton(2, "取消")
                            .setOnClickListener(new BaseDialog.ClickListener() {
                                @Override
                                public void onClick(int id) {
                                    switch (id) {
                                        case 1:
                                            //取消关注
                                            updateFavorStatus(mProduction.userId, "1");
                                            break;
                                        case 2: //取消
                                            break;
                                    }
                                }
                            }).setCancelAble(false);
                    dialog.show(this);
                }
                break;
            case R.id.activity_share_production:  //分享
                // The three share files live in the same per-work folder as the cached screenshot.
                // When all three exist, the dialog opens with no further work.
                final String productionDir = UserConfig.getInstance().getProductDirPath() + "/" + productionId + "/";
                final String screenshotPath = productionDir + "screenshot.jpeg";
                final String shareImagePath = productionDir + "shareImage.jpeg";
                final String squareTileImagePath = productionDir + "squareTileImage.png";
                File shareFile = new File(shareImagePath);
                File screenshot = new File(screenshotPath);
                if (shareFile.exists() && screenshot.exists() && new File(squareTileImagePath).exists()) {
                    productionShare(shareImagePath, screenshotPath, squareTileImagePath);
                } else {
                    // Building any missing file needs network and a loaded work with a big picture
                    // url, author name and id; otherwise a can't-share toast ends the click.
                    if (!NetworkState.isNetworkAvailable(this) || mProduction == null || TextUtils.isEmpty(mProduction.bigPic) || TextUtils.isEmpty(mProduction.userName) || TextUtils.isEmpty(mProduction.productionId)) {
                        ToastUtils.showWithDuration(ProductDetailActivity.this, "暂时无法分享", ToastUtils.defaultShortDuration);
                        break;
                    }

                    // Without a known size or enough memory, fall back to saving the screenshot
                    if (params[0] == 0 || params[1] == 0 || MainApplication.getInstance2().getAvailableMemoryMb() * .8 < params[0] * params[1] * 8 / 1024 / 1024) {
                        if (new File(screenshotPath).exists()) {
                            BitmapUtils.saveToGallery(screenshotPath);
                            ToastUtils.showWithDuration(ProductDetailActivity.this, "由于图片过大无法分享，已将图片保存到您的相册", ToastUtils.defaultShortDuration);
                        } else
                            ToastUtils.showWithDuration(ProductDetailActivity.this, "暂时无法分享", ToastUtils.defaultShortDuration);
                        break;
                    }

                    PdfUrlLoadingDialog.getInstance().show(this, "加载中…", false, false, null, null);
                    addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> emitter) {
                            // On the io scheduler: reuse the cached screenshot or download it, and
                            // stop with an error if neither yields a bitmap.
                            System.gc();
                            Bitmap bitmapScreenshot;
                            boolean fileExists = new File(screenshotPath).exists();
                            if (fileExists) {
                                bitmapScreenshot = BitmapFactory.decodeFile(screenshotPath, null);
                            } else {
                                bitmapScreenshot = BitmapUtils.downloadBitmap(mProduction.bigPic);
                            }

                            if (bitmapScreenshot == null) {
                                emitter.tryOnError(new NullPointerException("bitmapBigPic == null"));
                                return;
                            }

                            // The square tile is fetched only when it is missing. A failed
                            // download or PNG save ends the stream with an error, so no share
                            // dialog opens.
                            if(!new File(squareTileImagePath).exists()){
                                Bitmap squareBitmap = BitmapUtils.downloadBitmap(mProduction.squarePic);
                                if(squareBitmap != null){
                                    try {
                                        BitmapUtils.saveAsPng(squareBitmap, FileUtils.toFile(squareTileImagePath));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        emitter.tryOnError(new NullPointerException("squareBitmap save failed"));
                                        return;
                                    }
                                }else {
                                    emitter.tryOnError(new NullPointerException("squareBitmap == null"));
                                    return;
                                }
                            }

                            Bitmap avatarBitmap = null;
                            String userImgUrl = mProduction.userImageUrl;
                            // Avatar source order: the image loader's disk cache file, else a
                            // synchronous load from the url, else the default avatar drawable. The
                            // result is cropped to a circle and scaled to the width_42 dimension
                            // before being drawn into the card with the author name.
                            if (!TextUtils.isEmpty(userImgUrl)) {
                                File userImageFile = ImageLoader.getInstance().getDiskCache().get(userImgUrl);
                                avatarBitmap = !userImageFile.exists() ? ImageLoader.getInstance().loadImageSync(userImgUrl) : BitmapFactory.decodeFile(userImageFile.getAbsolutePath());
                            }
                            if (avatarBitmap == null) {
                                avatarBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.font_owner_avatar_default)).getBitmap();
                            }

                            avatarBitmap = BitmapUtils.toCircle(avatarBitmap);
                            avatarBitmap = BitmapUtils.scaleToWidth(avatarBitmap, getResources().getDimensionPixelSize(R.dimen.width_42));
                            Bitmap shareImageBitmap = BitmapUtils.createShareCard(ProductDetailActivity.this, bitmapScreenshot, avatarBitmap, mProduction.userName);
                            avatarBitmap.recycle();
                            try {
                                // A freshly downloaded screenshot is also saved to the cache path
                                // with its date recorded, as loadBigImage does, so the next visit
                                // reuses it. Any save failure ends the stream with an error.
                                if (!fileExists) {
                                    BitmapUtils.saveCompressedJpeg(bitmapScreenshot, FileUtils.toFile(screenshotPath));
                                    ConfigPrefs.putLong(ProductDetailActivity.this, "product_big_pic_update_date_" + mProduction.productionId, NumberUtils.parseLongOrZero(mProduction.updateDate));
                                }
                                final File shareImageFile = FileUtils.toFile(shareImagePath);
                                BitmapUtils.saveCompressedJpeg(shareImageBitmap, shareImageFile);
                                bitmapScreenshot.recycle();
                                shareImageBitmap.recycle();
                            } catch (Exception e) {
                                emitter.tryOnError(e);
                                return;
                            }

                            emitter.onNext(1);
                            emitter.onComplete();
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer){
                            // The loading dialog is dismissed before the share dialog opens on the
                            // main thread; the error path shows a can't-share toast instead.
                            PdfUrlLoadingDialog.getInstance().dismiss();
                            productionShare(shareImagePath, screenshotPath, squareTileImagePath);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable){
                            PdfUrlLoadingDialog.getInstance().dismiss();
                            ToastUtils.showText("暂时无法分享");
                        }
                    }));
                }
                break;
            case R.id.ll_report: //举报
                // Reporting needs a loaded work with an author. A report value of "1" only shows
                // the already-reported toast.
                if (mProduction == null || TextUtils.isEmpty(mProduction.userId))
                    return;
                if (mProduction.report.equalsIgnoreCase("1")) {
                    ToastUtils.showWithDuration(this, "已举报", ToastUtils.defaultShortDuration);
                    return;
                }
                // The report button stays disabled until the callback runs, which blocks duplicate
                // reports. It is re-enabled on the UI thread before the alive check, so it is
                // re-enabled whatever the outcome.
                reportLL.setEnabled(false);
                PersonalRequests.getInstance().reportProduction(mProduction.userId, com.dalnezo.makefont.api.UserSession.getInstance().getUserId(), productionId, new PersonalCallback() {
                    @Override
                    public void onProductionReported(final boolean success, final CommRequestResponse response) {
                        super.onProductionReported(success, response);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reportLL.setEnabled(true);
                                if (!ActivityStack.isActivityAlive(ProductDetailActivity.this)) return;
                                if (success && response != null) {
                                    // Result codes: "0" is success, "1" to "3" are failure and "4"
                                    // is already reported; any other code shows nothing. A failed
                                    // call or a null response shows the network toast.
                                    switch (response.result) {
                                        case "0":
                                            ToastUtils.showWithDuration(ProductDetailActivity.this, "举报成功", ToastUtils.defaultShortDuration);
                                            break;
                                        case "1":
                                        case "2":
                                        case "3":
                                            ToastUtils.showWithDuration(ProductDetailActivity.this, "举报失败，请稍后再试", ToastUtils.defaultShortDuration);
                                            break;
                                        case "4":
                                            ToastUtils.showWithDuration(ProductDetailActivity.this, "已举报", ToastUtils.defaultShortDuration);
                                            break;
                                    }
                                } else
                                    ToastUtils.showResIdWithDuration(ProductDetailActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * followState is the value sent to the server: "0" when the author is not followed, "1" from
     * the unfollow confirmation. The reply's gz_state is mapped back: -1 to "0", 0 to "1" and 2 to
     * "2"; any other value keeps the stored state. The view is then refreshed and a type-3 event
     * with the raw gz_state is posted.
     */
    private void updateFavorStatus(final String targetUserId, final String followState) {
        if (NetworkState.isNetworkAvailable(this)) {
            final int userId = UserSession.getInstance().getUserId();
            RelationLogic.getInstance().updateRelationShip(userId + "", targetUserId, followState, new RelationCallback() {
                @Override
                public void onFavorState(final boolean success, final FavorStateBean bean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success && bean != null && bean.result == 0) {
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
                                EventHelper.eventPost(new MessageEventRefresh(3, targetUserId, bean.gz_state));
                                return;
                            }
                            // On failure, the toast is chosen by request kind: follow-failed for
                            // "0", unfollow-failed otherwise.
                            if (followState.equalsIgnoreCase("0")) {
                                ToastUtils.showResIdWithDuration(ProductDetailActivity.this, R.string.to_favor_failed, ToastUtils.defaultShortDuration);
                            } else {
                                ToastUtils.showResIdWithDuration(ProductDetailActivity.this, R.string.to_cancel_favor_failed, ToastUtils.defaultShortDuration);
                            }
                        }
                    });
                }
            });
        } else
            ToastUtils.showResIdWithDuration(ProductDetailActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
    }


    /**
     * Maps "0", "1" and "2" to the not-followed, followed and mutual icon, label and color; any
     * other value leaves the views unchanged. The argument must be non-null, because a switch on a
     * null String throws.
     */
    private void changeFollowState(String followState) {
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
        }
    }

    /**
     * Each of the five panel helpers shows one of the loading, no-network, bad-data, deleted or
     * content panels and hides the rest; the share button is visible only with content. The try
     * block catches calls made before initView has bound the views.
     */
    private void showLoadingViews() {
        try {
            noNetwork.setVisibility(View.GONE);
            wrongDataWork.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            productDeleted.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoNetPageViews() {
        try {
            noNetwork.setVisibility(View.VISIBLE);
            wrongDataWork.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            productDeleted.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRightPageViews() {
        try {
            noNetwork.setVisibility(View.GONE);
            wrongDataWork.setVisibility(View.GONE);
            share.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            productDeleted.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWrongDataWorkViews() {
        try {
            noNetwork.setVisibility(View.GONE);
            wrongDataWork.setVisibility(View.VISIBLE);
            share.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            productDeleted.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProductDeletedViews() {
        try {
            noNetwork.setVisibility(View.GONE);
            wrongDataWork.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            productDeleted.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the composite on first use, so both background flows can register without a separate
     * setup step.
     */
    private void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null)
            disposables = new io.reactivex.disposables.CompositeDisposable();
        disposables.add(disposable);
    }

    /**
     * clear disposes the tracked work but keeps the composite usable for later adds.
     */
    private void clearDisposable() {
        if (disposables != null) {
            disposables.clear();
        }
    }

}
