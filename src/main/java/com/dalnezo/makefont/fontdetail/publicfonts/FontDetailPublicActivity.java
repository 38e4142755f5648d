/*
 * Shows the detail screen for one font, identified by the "font_id" intent extra. Once storage
 * permission is granted, initData_QsPermission_0 wires the header preview list and asks
 * FontDetailPublicHelper to load the font. The loaded FontDetailInfo, kept in fontDetailInfo, then
 * drives several parts of the screen: the header, the sample text and its editing panels, the
 * hot-font rows, the letter-paper footer and the bottom buttons. When the local TTF is out of
 * date, the font is downloaded through DownloadManager first. The action the user asked for is
 * parked in doWidthFontAction and carried out in downloadSuccess. Event bus handlers and activity
 * results reload the detail or patch its state.
 */
package com.dalnezo.makefont.fontdetail.publicfonts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.alipay.ActivityPayment;
import com.dalnezo.makefont.alipay.OrderDetailActivity;
import com.dalnezo.makefont.applysign.FontSaleAgreementActivity;
import com.dalnezo.makefont.applysign.FontSaleListActivity;
import com.dalnezo.makefont.authorize.AuthorizeManager;
import com.dalnezo.makefont.base.SuperListActivity;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.base.widget.recycler.CenterSnapHelper;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.common.download.DownloadCallback;
import com.dalnezo.makefont.common.download.DownloadListener;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.decoration.FixedWidthItemDecoration;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.ActivityEditFontInfo;
import com.dalnezo.makefont.databinding.AbstractActionbarFontDetailBinding;
import com.dalnezo.makefont.databinding.AbstractFontDetailFooterBinding;
import com.dalnezo.makefont.databinding.FontDetailPublicBinding;
import com.dalnezo.makefont.databinding.FontDetailPublicHeaderBinding;
import com.dalnezo.makefont.fontdetail.fontpay.ActivityFontPay;
import com.dalnezo.makefont.fontdetail.publicfonts.adapter.HeaderImagesAdapter;
import com.dalnezo.makefont.fontdetail.publicfonts.adapter.HotFontItem;
import com.dalnezo.makefont.fontdetail.publicfonts.fragment.FontOperasFragment;
import com.dalnezo.makefont.fontdetail.publicfonts.fragment.ShareImageFragmentNoImageShow;
import com.dalnezo.makefont.fontdetail.publicfonts.letterpaper.FontExporter;
import com.dalnezo.makefont.fontdetail.publicfonts.letterpaper.ItemSpacingDecoration;
import com.dalnezo.makefont.fontdetail.publicfonts.letterpaper.LetterPaperDraw;
import com.dalnezo.makefont.fontdetail.publicfonts.presenter.FontDetailPublicHelper;
import com.dalnezo.makefont.fontdetail.publicfonts.view.FontShowEditBottomMenu;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.letter.LetterPaperCategoryActivity;
import com.dalnezo.makefont.letter.LetterPaperPayActivity;
import com.dalnezo.makefont.letter.fragment.ShareImageFragment;
import com.dalnezo.makefont.main.LetterPaperAdapter;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.model.LabelBean;
import com.dalnezo.makefont.model.OptionBean;
import com.dalnezo.makefont.model.PairBean;
import com.dalnezo.makefont.model.TextBean;
import com.dalnezo.makefont.model.TypedBean;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.personal.ActivityEditInfoChangeEmail;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.product.CloseFontEvent;
import com.dalnezo.makefont.product.FontCategoryActivity;
import com.dalnezo.makefont.product.FontMessageEvent;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.dalnezo.makefont.shop.ShoppingListActivity;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.dalnezo.makefont.throwanim.ThrowAnimHelper;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.ClickEventCode;
import com.dalnezo.makefont.util.DeviceUtils;
import com.dalnezo.makefont.util.EventTracker;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.TypefaceCreator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.File;
import java.util.ArrayList;

/**
 * List rows are pairs of hot fonts (FontDetailInfoHotFont[]) drawn by HotFontItem. The activity
 * also listens to the outer list's scroll so it can show or hide the bottom buttons.
 */
public class FontDetailPublicActivity extends SuperListActivity<FontDetailInfo.FontDetailInfoHotFont[]> implements AbsListView.OnScrollListener {

    /**
     * Request codes handled in onActivityResult. The font purchase started by buyFont uses the
     * literal 10000 instead of a constant.
     */
    public static final int REQUEST_CODE_CHANGE_EMAIL = 1;
    public static final int REQUEST_CODE_EDIT_INFO = 11;
    public static final int REQUEST_CODE_LETTER_PAY = 111;
    private FontDetailPublicBinding activityFontdetailpublicBinding;
    private AbstractActionbarFontDetailBinding actionbarFontDetailBinding;
    private AbstractFontDetailFooterBinding activityFontdetailpublicFooterBinding;
    private FontDetailPublicHelper presenter;
    private String fontId;
    /**
     * Set only by the presence of the "from_market" extra; its value is ignored. When true,
     * useFontForProduct hands the font back through events and closes this screen instead of
     * opening the product editor.
     */
    private boolean isFromFontMarket;
    /**
     * Null until showFontDetail_QsThread_0 accepts a non-null, non-deleted result. Most click and
     * download handlers read it directly and assume a load has already finished.
     */
    public FontDetailInfo fontDetailInfo;
    /**
     * True while the bottom buttons' slide animation runs. showBottomButtons ignores calls in that
     * window, and the delayed check in onScrollStateChanged applies the final state afterwards.
     */
    private boolean isAnimRunning;
    /**
     * The bottom-button visibility wanted by the scroll logic. It is recorded even when
     * showBottomButtons cannot act yet, so later callers can apply it.
     */
    private boolean showBottom = true;

    /**
     * Written only by onScrollStateChanged. It is true only while the state is
     * SCROLL_STATE_TOUCH_SCROLL.
     */
    private boolean firstScrolled; // 首次是否滑动

    /**
     * Set in onCreateListFooterView when the footer root's tag equals the tag_sw600dp string. It
     * must be known before initLetterPaperView, because it picks the letter-paper item size.
     */
    public boolean isPadLayout;
    private LetterPaperAdapter letterPaperRecycleAdapter;
    private LinearLayoutManager letterPaperLayoutManager;
    /**
     * Template id saved before opening LetterPaperPayActivity, so a successful
     * REQUEST_CODE_LETTER_PAY result can render that same paper.
     */
    private String letterPaperIdToBuy;
    /**
     * Set only when the "from_draft" extra is present. It makes the draft menu action close this
     * screen instead of opening a new draft detail.
     */
    private boolean isFromFontDraft;

    /**
     * Kept in a field so that onDestroy unregisters the same instance onCreate registered.
     */
    private DownloadListener<FileDownload> fileDownloadListener;

    /**
     * Does nothing for an empty id. For a FragmentActivity it asks for storage permission first
     * and launches only if the user grants it. Other contexts launch at once, and initData checks
     * the permission again.
     */
    public static void start(final Context context, final String fontId) {
        if (TextUtils.isEmpty(fontId)) {
            return;
        }
        if (context instanceof FragmentActivity) {
            //申请读取文件权限
            PermissionDialogHelper.requestPermission((FragmentActivity) context, "请授予存储权限", "查看字体详情需要读取本地文件预览字形", new PermissionDialogHelper.PermissionCallback() {
                @Override
                public void onResult(boolean isGranted) {
                    if (isGranted) {
                        Intent intent = new Intent(context, FontDetailPublicActivity.class);
                        // "font_id" is the extra that initData_QsPermission_0 reads back.
                        intent.putExtra("font_id", fontId);
                        context.startActivity(intent);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Intent intent = new Intent(context, FontDetailPublicActivity.class);
            intent.putExtra("font_id", fontId);
            context.startActivity(intent);
        }
    }

    /**
     * Public wrapper that lets code outside this class close the loading dialog.
     */
    public void closeWaitingDialog() {
        loadingClose();
    }

    /**
     * Set in initData_QsPermission_0 to 230/375 of the screen width. For example, a 1080 px screen
     * gives 1080*230/375 = 662 px. The spacing decoration and HeaderImagesScrollListener's
     * one-third snap threshold both use it.
     */
    int headerImageItemWidth;
    HeaderImagesAdapter headerImagesAdapter;
    LinearLayoutManager headerImagesLayoutManager;
    /**
     * Set on any touch of the preview list by onHeaderTouch. HeaderImagesScrollListener clears it,
     * so only user-driven scrolls trigger a snap.
     */
    boolean isTouch;
    /**
     * Assigned in onCreateListHeaderView. It is package-visible because HeaderImagesScrollListener
     * scrolls its previewList.
     */
    FontDetailPublicHeaderBinding activityFontdetailpublicHeaderBinding;
    /**
     * Callbacks for the menu fragment opened from the action bar menu icon. Each one catches and
     * prints any exception, so a failed action leaves the screen open.
     */
    private final FontOperasFragment.FontOperasListener mOperaListener = new FontOperasFragment.FontOperasListener() {
        @Override
        public void onDraftClicked() {
            try {
                // When this screen was opened from a draft, finishing it leaves the draft screen
                // under it, instead of stacking a second draft detail on top.
                if (isFromFontDraft) {
                    activityFinish();
                } else {
                    FontDraftDetailActivity.start(getActivity(), fontDetailInfo.fontId, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShareClicked() {
            try {
                doShare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onExportClicked() {
            try {
                AnalyticsEvents.reportEvent(FontDetailPublicActivity.this, null, 174);
                exportFontFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEditClicked() {
            try {
                Intent intent = new Intent(getActivity(), ActivityEditFontInfo.class);
                intent.putExtra("fontID", fontDetailInfo.fontId);
                getActivity().startActivityForResult(intent, REQUEST_CODE_EDIT_INFO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The action to run once a font download succeeds: 0 for none, 1 for use the font, 2 for
     * export. It is set just before presenter.downloadFont, and downloadSuccess reads it and
     * resets it to 0.
     */
    public int doWidthFontAction;

    /**
     * Returns false so the RecyclerView still receives and handles the touch; the method only
     * records that the user touched it.
     */
    private boolean onHeaderTouch(View v, MotionEvent event) {
        isTouch = true;
        return false;
    }

    /**
     * With storage permission, setup continues at once. Otherwise the saved state is handed to
     * PublicFontsPermissionListener while the permission is requested.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData(Bundle savedInstanceState) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.isPermissionGranted(permissions)) {
            initData_QsPermission_0(savedInstanceState);
        } else {
            PermissionHelper.getInstance().startRequestPermission(new PublicFontsPermissionListener(this, savedInstanceState), false, "未打开相应权限", permissions);
        }
    }

    /**
     * Calls super.initData before anything else and checks the permission again, finishing the
     * screen if it is still missing. A launch without extras also finishes immediately.
     */
    public void initData_QsPermission_0(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (PermissionHelper.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtil.logWarning("test", "====================================initData");

            // Example: a 375 px wide screen gives 375*230/375 = 230 px per preview item.
            headerImageItemWidth = MainApplication.getInstance2().getScreenWidth() * 230 / 375;

            if (getIntent().getExtras() == null) {
                finish();
                return;
            }
            fontId = getIntent().getExtras().getString("font_id");
            // Only the presence of the key matters, so any value, even false, marks the screen as
            // opened from the market.
            if (getIntent().getExtras().containsKey("from_market")) {
                isFromFontMarket = true;
            }
            if (getIntent().getExtras().containsKey("from_draft")) {
                isFromFontDraft = true;
            }
            // This activity is the outer list's scroll listener, so onScroll and
            // onScrollStateChanged drive the bottom buttons.
            getListView().setOnScrollListener(this);
            headerImagesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            activityFontdetailpublicHeaderBinding.previewList.setLayoutManager(headerImagesLayoutManager);
            // The spacing decoration is built with the same item width the scroll listener uses
            // for snapping, so the two stay consistent.
            final ItemSpacingDecoration spacingDecoration = new ItemSpacingDecoration(headerImageItemWidth, 0);
            activityFontdetailpublicHeaderBinding.previewList.addItemDecoration(spacingDecoration);
            headerImagesAdapter = new HeaderImagesAdapter();
            activityFontdetailpublicHeaderBinding.previewList.setAdapter(headerImagesAdapter);
            headerImagesAdapter.notifyDataSetChanged();
            activityFontdetailpublicHeaderBinding.previewList.setHorizontalScrollBarEnabled(true);
            // Snaps the preview list to an item once a touch-driven scroll comes to rest.
            activityFontdetailpublicHeaderBinding.previewList.addOnScrollListener(new HeaderImagesScrollListener(this));
            // Uses previewList from the header binding, so onCreateListHeaderView must already
            // have run.
            activityFontdetailpublicHeaderBinding.previewList.setOnTouchListener((view, event) -> onHeaderTouch(view, event));

            // The presenter is created only here, so every later use of presenter depends on this
            // path having run.
            presenter = new FontDetailPublicHelper(this);
            presenter.loadFontDetail(fontId);
        } else {
            finish();
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public boolean isActionbarAtTheTopLevel() {
        return false;
    }

    /**
     * Setting this activity as the binding's presenter lets layout click handlers reach
     * onViewClick.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        activityFontdetailpublicBinding = FontDetailPublicBinding.inflate(inflater);
        activityFontdetailpublicBinding.setPresenter(this);
        return activityFontdetailpublicBinding.getRoot();
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup parent) {
        actionbarFontDetailBinding = AbstractActionbarFontDetailBinding.inflate(inflater, parent, false);
        actionbarFontDetailBinding.setViewModel(this);
        return actionbarFontDetailBinding.getRoot();
    }

    /**
     * Inflated separately from the content view. initData_QsPermission_0 and every header update
     * go through this binding.
     */
    @Override
    public View onCreateListHeaderView(LayoutInflater inflater) {
        activityFontdetailpublicHeaderBinding = FontDetailPublicHeaderBinding.inflate(inflater);
        activityFontdetailpublicHeaderBinding.setListener(this);
        return activityFontdetailpublicHeaderBinding.getRoot();

    }

    /**
     * The footer root's tag shows whether the tablet (sw600dp) layout was inflated. isPadLayout is
     * fixed here, before initLetterPaperView sizes the letter-paper items.
     */
    @Override
    public View onCreateListFooterView(LayoutInflater inflater) {
        activityFontdetailpublicFooterBinding = AbstractFontDetailFooterBinding.inflate(inflater);
        activityFontdetailpublicFooterBinding.setHandler(this);
        Object o = activityFontdetailpublicFooterBinding.getRoot().getTag();
        if (getString(R.string.tag_sw600dp).equals(o)) {
            isPadLayout = true;
        }

        initLetterPaperView();
        LogUtil.logError(initTag(), "onCreateListHeaderView......isPadLayout:" + isPadLayout);
        return activityFontdetailpublicFooterBinding.getRoot();
    }

    /**
     * Each list row gets a fresh HotFontItem. The data itself comes from setData in
     * showFontDetail_QsThread_0.
     */
    @Override
    public HotFontItem getListAdapterItem(int i) {
        return new HotFontItem();
    }


    /**
     * Each back press closes one layer: first the text input panel, then the style menu, and only
     * then the screen.
     */
    @Override
    public void onBackPressed() {
        if (activityFontdetailpublicBinding.layoutBottom.getVisibility() == View.VISIBLE) {
            showEditTextStyle(-2);
        } else if (activityFontdetailpublicBinding.bottomMenu.getVisibility() == View.VISIBLE) {
            showEditTextStyle(-1);
        } else {
            onBack();
        }
    }

    /**
     * Leaving runs through OnBackRunnable on the QsThreadPollHelper path. It ends in
     * onBack_QsThread_2, which finishes with a slide-out animation.
     */
    public void onBack() {
        QsThreadPollHelper.post(new OnBackRunnable(this));
    }

    public void onBack_QsThread_2() {
        finish();
        overridePendingTransition(R.anim.fast_alpha_out, R.anim.slide_out_right);
    }

    /**
     * Only RESULT_OK results are handled; cancelled screens change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHANGE_EMAIL:
                    // The email address has just been set, so the send that failed for lack of one
                    // is retried.
                    presenter.sendFontByEmail(fontId);
                    break;
                case REQUEST_CODE_EDIT_INFO:
                    // Reloads the edited detail and shows a non-cancelable notice. Pressing its
                    // button clears the image loader's disk and memory caches, so images for the
                    // renamed font are fetched again.
                    presenter.loadFontDetail(fontId);
                    CommonDialog dialog = new CommonDialog();
                    dialog.setTitle(R.string.tip_dlg_title)
                            .setMessage("提交成功，字体名称修改稍有延迟，修改成功后会发送至您绑定的邮箱，请注意查收")
                            .setPositiveButton(1, "好的").setOnClickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onClick(int type) {
                            if (type == 1) {
                                ImageLoader.getInstance().clearDiskCache();
                                ImageLoader.getInstance().clearMemoryCache();
                            }
                        }
                    }).setCancelAble(false);
                    dialog.show(this);
                    break;
                case REQUEST_CODE_LETTER_PAY:
                    // The paper bought on the pay screen is rendered at once, using the id saved
                    // in letterPaperIdToBuy.
                    getLetterPaperPic(letterPaperIdToBuy);
                    break;
                // Result of ActivityFontPay started by buyFont. The local fontId shadows the
                // field, so the comparison with this.fontId ignores results for other fonts. An
                // order number is needed before the pay-success flow starts.
                case 10000:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String fontId = bundle.getString("ziku_id");
                        String orderNumber = bundle.getString("order_number");
                        if (!TextUtils.isEmpty(fontId)) {
                            if (fontId.equals(this.fontId)) {
                                // Marking the font paid locally and rebuilding the buttons turns
                                // the price button into an export button without a reload.
                                fontDetailInfo.setIsPay();
                                refreshBottomBtns();
                                if (!TextUtils.isEmpty(orderNumber)) {
                                    ArrayList<FontDetailInfo> list = new ArrayList<>();
                                    list.add(fontDetailInfo);
                                    AuthorizeManager.getInstance().startPaySuccess(FontDetailPublicActivity.this, orderNumber, list);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Download callbacks do nothing once the view is destroyed. They also skip downloads whose
        // id differs from the loaded font, which includes any callback that arrives before a
        // detail has loaded.
        fileDownloadListener = new DownloadCallback<FileDownload>() {
            @Override
            public void onDownloadSuccess(FileDownload fileDownload) {
                if (isViewDestroyed()) {
                    return;
                }
                if (fontDetailInfo != null) {
                    if (fileDownload.getId().equals(fontDetailInfo.fontId)) {
                        downloadSuccess();
                    }
                }
            }

            @Override
            public void onDownloadFailed(FileDownload fileDownload, String errorMsg) {
                if (isViewDestroyed()) {
                    return;
                }
                if (fontDetailInfo != null) {
                    if (fileDownload.getId().equals(fontDetailInfo.fontId)) {
                        ToastUtils.showText("字体下载失败");
                        loadingClose();
                    }
                }
            }
        };
        // Registered for the whole activity lifetime and removed in onDestroy.
        DownloadManager.getInstance(FileDownload.class).registerListener(fileDownloadListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance(FileDownload.class).unregisterListener(fileDownloadListener);
    }


    /**
     * Applies the downloaded typeface to the sample text if the file exists, then runs the action
     * that started the download.
     */
    public void downloadSuccess() {
        loadingClose();
        if (new File(fontDetailInfo.getDownloadTypefacePath()).exists()) {
            try {
                activityFontdetailpublicHeaderBinding.styleText.setTypeface(TypefaceCreator.createFromFileHuawei(fontDetailInfo.getDownloadTypefacePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AnalyticsEvents.reportEvent(FontDetailPublicActivity.this, null, 87);
        //当前的下载动作--则应用该字体，或许是当前动作---导出字体文件
        int action = doWidthFontAction;
        doWidthFontAction = 0;
        if (action == 1) {
            useFontForProduct();
        } else if (action == 2) {
            exportTTFMenuSelector();
        }
    }


    /**
     * Sends type, price, name and id to the pay screen. The result returns under request code
     * 10000.
     */
    private void buyFont() {
        Intent intent = new Intent(FontDetailPublicActivity.this, ActivityFontPay.class);
        String payType = fontDetailInfo.getPayProductType();
        intent.putExtra("type", payType);
        intent.putExtra("price", fontDetailInfo.getPrice());
        intent.putExtra("font_name", fontDetailInfo.fontName);
        intent.putExtra("font_id", fontDetailInfo.fontId);
        startActivityForResult(intent, 10000);
    }

    /**
     * Shares the first header image together with the font name. With no detail or no header
     * images, nothing happens.
     */
    private void doShare() {
        if (fontDetailInfo != null && fontDetailInfo.headerImages != null && fontDetailInfo.headerImages.size() != 0) {
            presenter.shareFontImage(fontId, fontDetailInfo.fontName, fontDetailInfo.headerImages.get(0));
        }
    }

    /**
     * An out-of-date TTF is downloaded first with action 2, so the export menu opens only after
     * downloadSuccess. Otherwise the export menu opens at once.
     */
    private void exportFontFile() {

        if (fontDetailInfo == null) {
            return;
        }

        if (presenter.needsTtfUpdate(fontDetailInfo)) {
            //点击下载字体，导出字体文件推进--先下载字体，下载成功，再显示各种导出方式。。。
            this.doWidthFontAction = 2;
            presenter.downloadFont(fontDetailInfo);
        } else {
            exportTTFMenuSelector();
        }
    }

    private void exportTTFMenuSelector() {
        FontExporter fontExporter = new FontExporter();
        // The dialog's callback goes to sendFontByEmail, which emails the font file through the
        // presenter.
        fontExporter.showOpenFileDialog(this, fontDetailInfo.fontName, fontDetailInfo.getDownloadTypefacePath(), () -> sendFontByEmail());
    }


    /**
     * Builds a horizontal, center-snapping letter-paper list with fixed-width items. Papers
     * already bought are rendered directly; the others open LetterPaperPayActivity for a result.
     * Clicks are refused while the font still needs a TTF update.
     */
    private void initLetterPaperView() {
        activityFontdetailpublicFooterBinding.tabScrollView.setShowMore(false);
        // Releasing the pull on the tab scroll view opens the letter-paper category screen.
        activityFontdetailpublicFooterBinding.tabScrollView.setOnReleaseListener(() -> openLetterPaperCategory());
        letterPaperLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        activityFontdetailpublicFooterBinding.letterPaperList.setLayoutManager(letterPaperLayoutManager);
        new CenterSnapHelper().attachToRecyclerView(activityFontdetailpublicFooterBinding.letterPaperList);
        // The array is ordered {left padding, right padding, item width}, as built by
        // getDraftOrLetterPaperItemSize.
        int itemSize[] = getDraftOrLetterPaperItemSize(isPadLayout);
        activityFontdetailpublicFooterBinding.letterPaperList.addItemDecoration(new FixedWidthItemDecoration(itemSize));
        letterPaperRecycleAdapter = new LetterPaperAdapter(isPadLayout, new LetterPaperAdapter.LetterPaperClickListener() {
            @Override
            public void onLetterPaperClick(ModelLetterPaperInfo letterPaperInfo) {
                if (letterPaperInfo == null) {
                    return;
                }
                if (presenter.needsTtfUpdate(fontDetailInfo)) { //需要更新字体
                    ToastUtils.showText("字体加载中，请稍后再试");
                    return;
                }
                // Bought papers render immediately; others save their id and go through the pay
                // screen, whose result is handled under REQUEST_CODE_LETTER_PAY.
                if (letterPaperInfo.hasBuy()) {
                    getLetterPaperPic(letterPaperInfo.templateId);
                } else {
                    letterPaperIdToBuy = letterPaperInfo.templateId;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bk_letter_paper_info", letterPaperInfo);
                    bundle.putBoolean("bk_letter_paper_from_font_detail", true);
                    intent2Activity(LetterPaperPayActivity.class, bundle, REQUEST_CODE_LETTER_PAY, null);
                }
            }
        });
        activityFontdetailpublicFooterBinding.letterPaperList.setAdapter(letterPaperRecycleAdapter);
        letterPaperRecycleAdapter.notifyDataSetChanged();
        activityFontdetailpublicFooterBinding.letterPaperList.setHorizontalScrollBarEnabled(true);
        // Nested scrolling is off, so this horizontal list does not pass its scroll on to
        // enclosing scrolling parents.
        activityFontdetailpublicFooterBinding.letterPaperList.setNestedScrollingEnabled(false);
        activityFontdetailpublicFooterBinding.letterPaperList.setFocusableInTouchMode(false);
        activityFontdetailpublicFooterBinding.letterPaperList.requestFocus();
    }

    /**
     * On tablets, three items fit across after 100 dp is reserved, with 20 dp padding each side.
     * Example: a 1200 px screen at density 2 reserves 200 px, giving (1200-200)/3 = 333 px per
     * item. On phones, one item spans the screen minus width_40, with width_10 padding each side.
     */
    private int[] getDraftOrLetterPaperItemSize(boolean isPad) {
        MainApplication application = MainApplication.getInstance2();
        int screenWidth = application.getScreenWidth();
        int itemWidth;
        int paddingLeft;
        int paddingRight;
        if (isPad) {
            itemWidth = (int) ((screenWidth - ScreenUtils.dpToPxInt(100)) / 3);
            paddingLeft = ScreenUtils.dpToPxInt(20);
            paddingRight = ScreenUtils.dpToPxInt(20);
        } else {
            itemWidth = (int) (screenWidth - application.getResources().getDimension(R.dimen.width_40));
            paddingLeft = (int) application.getResources().getDimension(R.dimen.width_10);
            paddingRight = (int) application.getResources().getDimension(R.dimen.width_10);
        }
        int itemSize[] = new int[3];
        itemSize[0] = paddingLeft;
        itemSize[1] = paddingRight;
        itemSize[2] = itemWidth;
        return itemSize;
    }

    /**
     * Draws the chosen letter paper with the font's local TTF into letterPaperDrawLayout and shows
     * the bitmap in the share fragment. It refuses while no detail is loaded or the TTF needs an
     * update. The loading dialog is closed in the callback whether or not a bitmap was produced.
     */
    private void getLetterPaperPic(String letterPaperId) {
        if (fontDetailInfo != null) {
            if (presenter.needsTtfUpdate(fontDetailInfo)) { //需要更新字体
                ToastUtils.showText("字体加载中，请稍后再试");
                return;
            }
            LetterPaperDraw letterPaperDraw = new LetterPaperDraw();
            loading();
            letterPaperDraw.loadPaper(letterPaperId, activityFontdetailpublicBinding.letterPaperDrawLayout, fontDetailInfo.getDownloadTypefacePath(), new LetterPaperDraw.BitmapCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    loadingClose();
                    if (bitmap == null) {
                        ToastUtils.showText("图片生成失败");
                    } else {
                        onShareDrawBitmapFinished(bitmap, true);
                    }
                }
            });
        } else {
            ToastUtils.showText("字体加载中，请稍后再试");
        }
    }

    /**
     * Sends the font file by email.
     */
    private void sendFontByEmail() {
        presenter.sendFontByEmail(fontId);
    }

    /**
     * Posted so the dialog work runs through the activity's post queue. needRefresh opens the
     * email-change screen, and its RESULT_OK retries the send under REQUEST_CODE_CHANGE_EMAIL.
     * Otherwise a notice dialog is shown.
     */
    public void onEmailGotFailed(final boolean needRefresh) {
        post(new SafeRunnable() {
            @Override
            protected void safeRun() {
                loadingClose();
                if (needRefresh) {
                    Intent intent = new Intent(FontDetailPublicActivity.this, ActivityEditInfoChangeEmail.class);
                    intent.putExtra("tag", "");
                    startActivityForResult(intent, REQUEST_CODE_CHANGE_EMAIL);
                } else {
                    CommonDialog dialog = new CommonDialog();
                    dialog.setTitle(R.string.tip_dlg_title)
                            .setMessage("个人信息获取失败，请稍候再进行查看")
                            .setPositiveButton(1, "好的").setCancelAble(false);
                    dialog.show(FontDetailPublicActivity.this);
                }
            }
        });
    }

    /**
     * Closes loading and shows a confirmation dialog on success, or a toast on failure. Both are
     * posted through the activity's post queue.
     */
    public void onSendEmailResult(final boolean isOk) {
        post(new SafeRunnable() {
            @Override
            protected void safeRun() {
                loadingClose();
                if (isOk) {
                    CommonDialog dialog = new CommonDialog();
                    dialog.setTitle(R.string.tip_dlg_title)
                            .setMessage("已把字体文件发送到您邮箱，请注意查收。\n我的资料中可以修改邮箱地址")
                            .setPositiveButton(1, "确定").setCancelAble(false);
                    dialog.show(FontDetailPublicActivity.this);
                } else {
                    ToastUtils.showResIdWithDuration(FontDetailPublicActivity.this, R.string.personalfont_fontcreate_email_download_ttf_failed, ToastUtils.defaultDuration);
                }
            }
        });
    }

    /**
     * While neither editing panel is open, the buttons appear once the first row has scrolled out,
     * or while the user drags a list longer than the screen. The early return skips the header
     * check below.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (activityFontdetailpublicBinding.bottomMenu.getVisibility() != View.VISIBLE && activityFontdetailpublicBinding.layoutBottom.getVisibility() != View.VISIBLE) {
            if (firstVisibleItem > 0) {
                showBottom = true;
                showBottomButtons(true);
                return;
            }
            if (visibleItemCount != totalItemCount && firstScrolled) {
                showBottom = true;
                showBottomButtons(true);
            }
        }
        int[] headerLayoutLocation = new int[2];
        int[] actionLocation = new int[2];
        actionbarFontDetailBinding.actionContainer.getLocationOnScreen(actionLocation);
        activityFontdetailpublicHeaderBinding.headerLayout.getLocationOnScreen(headerLayoutLocation);
        // If the header's top is still at or below the action bar's bottom, the page is at its
        // top, so the buttons hide. Example: a bar at y=50 with height 100 hides them while the
        // header's y is 150 or more.
        if (headerLayoutLocation[1] >= (actionLocation[1] + actionbarFontDetailBinding.actionContainer.getHeight())) {
            showBottom = false;
            showBottomButtons(false);
        } else {
            showBottom = true;
        }
    }

    /**
     * Buttons are shown when a drag starts, if showBottom allows it. Every state change also
     * queues a check 200 ms later. That check applies showBottom to the real visibility, catching
     * calls that showBottomButtons dropped during an animation.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            firstScrolled = true;
        } else {
            firstScrolled = false;
        }

        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && showBottom) {
            showBottomButtons(true);
        }
        postDelayed(new SafeRunnable() {
            @Override
            protected void safeRun() {
                if (showBottom && activityFontdetailpublicBinding.bottomButtonsLayout.getVisibility() == View.GONE) {
                    showBottomButtons(true);
                }
                if (!showBottom && activityFontdetailpublicBinding.bottomButtonsLayout.getVisibility() == View.VISIBLE) {
                    showBottomButtons(false);
                }
            }
        }, 200);
    }

    /**
     * Re-binds the letter papers and puts the first item back at offset 0.
     */
    private void resetLetterPaperScroll() {
        letterPaperRecycleAdapter.notifyDataSetChanged();
        //恢复到正确位置
        letterPaperLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Posted so showShareImage runs through the activity's post queue. isLetter chooses the
     * fragment that shows the image.
     */
    public void onShareDrawBitmapFinished(final Bitmap bitmap, final boolean isLetter) {
        post(() -> showShareImage(bitmap, isLetter));
    }

    /**
     * A null bitmap only shows a toast. Letter papers use ShareImageFragment; other images use the
     * variant that doesn't show the image.
     */
    private void showShareImage(Bitmap bitmap, boolean isLetter) {
        loadingClose();
        if (bitmap == null) {
            ToastUtils.showText("暂时无法分享");
        } else {
            if (isLetter) {
                commitFragment(ShareImageFragment.create(bitmap, true));
            } else {
                commitFragment(ShareImageFragmentNoImageShow.create(bitmap, false, false));
            }
        }
    }

    /**
     * Dispatches on the identity of the clicked view across the action bar, header and content
     * bindings. Most branches read fontDetailInfo and assume a detail has loaded.
     */
    @Override
    public void onViewClick(View v) {
        if (v == actionbarFontDetailBinding.backButton) {
            onBack();
        } else if (v == actionbarFontDetailBinding.menuIcon) {
            commitFragment(FontOperasFragment.create(fontDetailInfo, mOperaListener));
        } else if (v == actionbarFontDetailBinding.shareIcon) {
            doShare();
        } else if (v == actionbarFontDetailBinding.contentContainer) {
            intent2Activity(ShoppingListActivity.class);
        } else if (v == activityFontdetailpublicHeaderBinding.authorText) {
            if (DeviceUtils.isFastClick()) {
                return;
            }
            // Follow state "0" follows right away. Any other state asks for confirmation before
            // unfollowing with "1".
            if ("0".equalsIgnoreCase(fontDetailInfo.userFollowState)) {
                presenter.favorFont(fontDetailInfo.userId, "0");
            } else {
                CommonDialog dialog = new CommonDialog();
                dialog.setTitle("温馨提示")
                        .setMessage("您确定要取消关注吗？")
                        .setNegativeButton(0, "取消").setPositiveButton(1, "确定").setCancelAble(false);
                dialog.setOnClickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onClick(int type) {
                        if (type == 1) {
                            presenter.favorFont(fontDetailInfo.userId, "1");
                        }
                    }
                });
                dialog.setCancelAble(false);
                dialog.show(this);
            }
        } else if (v == activityFontdetailpublicHeaderBinding.styleText) {
            // The text input opens only if neither editing panel is already showing.
            if (activityFontdetailpublicBinding.layoutBottom.getVisibility() == View.VISIBLE || activityFontdetailpublicBinding.bottomMenu.getVisibility() == View.VISIBLE) {
                return;
            }
            showEditTextStyle(2);
        } else if (v == activityFontdetailpublicHeaderBinding.avatarImage) {
            Intent intent = new Intent(this, ActivityHomePage.class);
            intent.putExtra("targetUserId", Integer.parseInt(fontDetailInfo.userId));
            startActivity(intent);
        } else if (v == activityFontdetailpublicHeaderBinding.coverImage) {
            // isZan == 1 means this user already liked the font, so a second like is refused
            // locally without calling the presenter.
            if (fontDetailInfo != null && fontDetailInfo.isZan == 1) {
                ToastUtils.showText("您已赞过");
            } else {
                presenter.collectFont(fontId);
            }
        } else if (v == activityFontdetailpublicHeaderBinding.downloadCountText) {
            EventTracker.trackEvent(ClickEventCode.字体详情_安装到系统);
            // Opens the theme URL with ACTION_VIEW. If no app handles it, Huawei devices with the
            // theme manager installed launch that app instead; every other failure shows a toast.
            final String msg = fontDetailInfo.getFontThemeUrl();
            if (!TextUtils.isEmpty(msg)) {
                LogUtil.logWarning("dev", "ACTION_VIEW url=" + msg);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(msg));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SystemUtil.getManufacturerType() == SystemUtil.Manufacturer.HuaWei && SystemUtil.isAppInstalled("com.huawei.android.thememanager")) {
                        try {
                            startActivity(MainApplication.getInstance2().getPackageManager().getLaunchIntentForPackage("com.huawei.android.thememanager"));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            ToastUtils.showText("当前机型暂不支持");
                        }
                    } else {
                        ToastUtils.showText("当前机型暂不支持");
                    }
                }
            }
        } else if (v == activityFontdetailpublicBinding.tvItem6 || v == activityFontdetailpublicHeaderBinding.useFontText) {
            AnalyticsEvents.reportEvent(FontDetailPublicActivity.this, null, 173);
            // Same download-first rule as export, but with action 1, so useFontForProduct runs in
            // downloadSuccess.
            if (presenter.needsTtfUpdate(fontDetailInfo)) { //需要更新字体
                this.doWidthFontAction = 1;
                presenter.downloadFont(fontDetailInfo);
            } else {
                useFontForProduct();
            }
        } else if (v == activityFontdetailpublicBinding.tvItem5) {
            TextView textView = (TextView) v;
            // The label on tvItem5 is set in refreshBottomBtns_QsThread_1, so routing follows that
            // state. The "签约未售" text set for off-shelf signed fonts leads to the sale list. Signed
            // fonts are only offered the agreement screen when their label is "签约售卖", and that
            // screen receives the font type parsed as an int.
            if ("在售情况".equals(textView.getText().toString()) || "签约未售".equals(textView.getText().toString())) {
                intent2Activity(FontSaleListActivity.class);
            } else if ("签约售卖".equals(textView.getText().toString())) {
                Intent intent = new Intent(this, FontSaleAgreementActivity.class);
                intent.putExtra("bk_font_id", fontId);
                intent.putExtra("bk_font_type", Integer.parseInt(fontDetailInfo.type));
                startActivity(intent);
            }
        } else if (v == activityFontdetailpublicBinding.layoutItem7) {
            intent2Activity(FontSaleListActivity.class);
        } else if (v == activityFontdetailpublicBinding.layoutItem1 || v == activityFontdetailpublicBinding.layoutItem3 || v == activityFontdetailpublicBinding.layoutItem4) {
            // Goes to payment only when the font is someone else's, for sale, unpaid, and priced
            // above 0. Every other case exports, which matches the buttons
            // refreshBottomBtns_QsThread_1 shows.
            if (!fontDetailInfo.isMyFont() && fontDetailInfo.isForSaled() && "0".equals(fontDetailInfo.getIsPay()) && Float.parseFloat(fontDetailInfo.getPrice()) > 0) {
                //统计字体出售 购买
                AnalyticsEvents.reportEvent(FontDetailPublicActivity.this, null, 179);

                buyFont();
            } else {
                //统计字体导出
                AnalyticsEvents.reportEvent(FontDetailPublicActivity.this, null, 174);
                exportFontFile();
            }
        } else if (v == activityFontdetailpublicBinding.layoutItem2) {
            // Closes the text input first, then opens the style menu 500 ms later, so the two
            // panels are never open together.
            showEditTextStyle(-2);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEditTextStyle(1);
                }
            }, 500);
        } else if (v == activityFontdetailpublicBinding.authorizeButton) {
            ArrayList<FontDetailInfo> list = new ArrayList<>();
            list.add(fontDetailInfo);
            AuthorizeManager.getInstance().startBusinessAuthorize(FontDetailPublicActivity.this, list);

        } else if (v == activityFontdetailpublicBinding.shoppingButton) {
            // A font already in the cart only gets a toast. Otherwise loading shows and a throw
            // animation runs toward the cart icon while the add request runs. The callback ignores
            // results after the activity has died and shows the server message on failure.
            if (ShoppingCartManager.getInstance().isInCart(fontId)) {
                ToastUtils.showText("已添加");
                return;
            }
            loading(false);
            ThrowAnimHelper.showThrowAnimWithDrawable(this, activityFontdetailpublicBinding.shoppingText, R.id.head_right_shopping, R.drawable.main_tab_create);
            ShoppingCartManager.getInstance().addToCart(fontId, new ShoppingCartManager.ShoppingCartCallback() {
                @Override
                public void onResult(boolean result, String flag, String dataOrMsg) {
                    if (!ActivityStack.isActivityAlive(FontDetailPublicActivity.this)) {
                        return;
                    }
                    loadingClose();
                    if (!result) {
                        ToastUtils.showText(dataOrMsg);
                    }
                }
            });
        }
    }

    /**
     * Writes the like state back into fontDetailInfo so later clicks see it. Only the animated
     * path, meaning a user action, broadcasts MessageEventRefresh type 2 with the new count.
     */
    public void updateCollectState(final boolean isCollect, final int likeCount, final boolean showAnim) {
        post(new SafeRunnable() {
            @Override
            protected void safeRun() {
                activityFontdetailpublicHeaderBinding.likeCountText.setText(String.valueOf(likeCount));
                activityFontdetailpublicHeaderBinding.coverImage.setImageResource(isCollect ? R.drawable.ic_detail_collect_p : R.drawable.ic_detail_collect_n);
                fontDetailInfo.isZan = isCollect ? 1 : 0;
                fontDetailInfo.zanCount = likeCount;
                if (showAnim) {
                    AnimationUtil.pulseImage(activityFontdetailpublicHeaderBinding.coverImage);
                    EventHelper.eventPost(new MessageEventRefresh(2, fontId, null, likeCount));
                }
            }
        });
    }

    /**
     * The follow button is hidden for the user's own font. Otherwise the state is stored, and "0",
     * "1" and "2" each get their own label and colors; other values are stored but leave the
     * button unchanged.
     */
    public void updateFavourUserState(String state) {
        if (fontDetailInfo.isMyFont()) {
            activityFontdetailpublicHeaderBinding.authorText.setVisibility(View.GONE);
        } else {
            fontDetailInfo.userFollowState = state;
            switch (state) {
                case "0":
                    activityFontdetailpublicHeaderBinding.authorText.setText("关注");
                    activityFontdetailpublicHeaderBinding.authorText.setTextColor(0xffff762b);
                    activityFontdetailpublicHeaderBinding.authorText.setBackgroundResource(R.drawable.bg_border_round_yellow);
                    break;
                case "1":
                    activityFontdetailpublicHeaderBinding.authorText.setText("已关注");
                    activityFontdetailpublicHeaderBinding.authorText.setTextColor(0xffc1c1c1);
                    activityFontdetailpublicHeaderBinding.authorText.setBackgroundResource(R.drawable.bg_border_round_gray);
                    break;
                case "2":
                    activityFontdetailpublicHeaderBinding.authorText.setText("互相关注");
                    activityFontdetailpublicHeaderBinding.authorText.setTextColor(0xffc1c1c1);
                    activityFontdetailpublicHeaderBinding.authorText.setBackgroundResource(R.drawable.bg_border_round_gray);
                    break;
            }
        }
    }

    /**
     * From the market, posts a CloseFontEvent for FontCategoryActivity and a FontMessageEvent
     * carrying a FontItem built from the detail, then closes with the slide-out animation.
     * Otherwise it opens ProductEditActivity for this font.
     */
    public void useFontForProduct() {
        if (isFromFontMarket) {
            EventHelper.eventPost(new CloseFontEvent(1, FontCategoryActivity.class.getSimpleName()));
            FontItem figure = new FontItem();
            figure.fontId = fontDetailInfo.fontId;
            figure.fontName = fontDetailInfo.fontName;
            figure.setNamePic(fontDetailInfo.namePic);
            figure.orderTime = figure.fontDownloadTime = fontDetailInfo.ttfDownloadTime;
            figure.ttfPath = fontDetailInfo.ttfPath;
            figure.statusDownload = 2;
            EventHelper.eventPost(new FontMessageEvent<>(1, figure));
            finish();
            overridePendingTransition(R.anim.fast_alpha_out, R.anim.slide_out_right);
        } else {
            ProductEditActivity.start(this, fontId);
        }
    }

    /**
     * Rendering runs through ShowFontDetailRunnable, which ends in showFontDetail_QsThread_0.
     */
    public void showFontDetail(final FontDetailInfo info) {
        QsThreadPollHelper.post(new ShowFontDetailRunnable(this, info));
    }

    /**
     * A null result shows the error view and a deleted font closes the screen, so fontDetailInfo
     * is only replaced by a usable detail.
     */
    public void showFontDetail_QsThread_0(FontDetailInfo info) {
        if (isViewDestroyed()) {
            return;
        }
        if (info == null) {
            showErrorView();
            return;
        }
        if (info.isDeleted()) {
            ToastUtils.showText("该字体已删除下架");
            onBack();
            return;
        }
        fontDetailInfo = info;
        String fontThemeChannels = fontDetailInfo.getFontThemeChannels();
        // The channel line appears only when channels are listed. refreshBottomBtns_QsThread_1 may
        // also show it when a theme URL exists.
        if (!TextUtils.isEmpty(fontThemeChannels)) {
            activityFontdetailpublicHeaderBinding.downloadCountText.setVisibility(View.VISIBLE);
            activityFontdetailpublicHeaderBinding.downloadCountText.setText(String.format("渠道在售:%s", fontThemeChannels));
        } else {
            activityFontdetailpublicHeaderBinding.downloadCountText.setVisibility(View.GONE);
        }
        refreshBottomBtns();
        showContentView();
        actionbarFontDetailBinding.titleText.setText(fontDetailInfo.fontName);
        activityFontdetailpublicHeaderBinding.categoryText.setText(fontDetailInfo.userName);
        ImageLoader2.loadImageWithPlaceholder(this, activityFontdetailpublicHeaderBinding.avatarImage, fontDetailInfo.userImageUrl, R.drawable.font_owner_avatar_default);
        refreshHeaderImages();
        refreshLetterPapers();
        updateFavourUserState(fontDetailInfo.userFollowState);
        updateCollectState(fontDetailInfo.isCollectedFont(), fontDetailInfo.zanCount, false);

        activityFontdetailpublicHeaderBinding.fontNameText.setText(fontDetailInfo.fontName);
        // The price is shown only when the commodity type is "1".
        int priceVisible = "1".equals(fontDetailInfo.getCommodityType()) ? View.VISIBLE : View.GONE;
        activityFontdetailpublicHeaderBinding.priceText.setVisibility(priceVisible);
        activityFontdetailpublicHeaderBinding.descriptionText.setText(fontDetailInfo.description);
        activityFontdetailpublicHeaderBinding.styleText.setText("中国人，见字如面。");
        // The input box starts with the same sample text, so editing continues from what is
        // displayed.
        activityFontdetailpublicBinding.editText.setText(activityFontdetailpublicHeaderBinding.styleText.getText());

        ArrayList<FontDetailInfo.FontDetailInfoHotFont[]> data = fontDetailInfo.hotFontListCouple;
        // Rows and their title appear only for a non-empty hot-font list.
        if (data != null && data.size() > 0) {
            activityFontdetailpublicHeaderBinding.hotFontTitle.setVisibility(View.VISIBLE);
            setData(fontDetailInfo.hotFontListCouple);
        } else {
            activityFontdetailpublicHeaderBinding.hotFontTitle.setVisibility(View.GONE);
        }
        // Color fonts before KitKat get a grey placeholder message instead of the sample, and the
        // style menu and text watcher are not wired.
        if (fontDetailInfo.isColorFont() && !SystemUtil.isKitKatOrLater()) {
            //当前手机系统不支持彩色字体
            activityFontdetailpublicHeaderBinding.styleText.setText("当前手机系统不支持该字体");
            activityFontdetailpublicHeaderBinding.styleText.setTextColor(0xff989898);
            activityFontdetailpublicHeaderBinding.styleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimensionPixelSize(R.dimen.size_16)));
        } else {
            activityFontdetailpublicHeaderBinding.styleText.setEnabled(true);
            activityFontdetailpublicHeaderBinding.styleText.getPaint().setFakeBoldText(true);
            activityFontdetailpublicBinding.bottomMenu.setOnEditMenuOptionListener(onEditMenuOptionListener);
            activityFontdetailpublicBinding.editText.addTextChangedListener(showEditTextWatcher);
            activityFontdetailpublicBinding.bottomMenu.applyStyle(32, "#FF222222", true);

            // An out-of-date TTF starts a background download with no pending action.
            // downloadSuccess applies the typeface when it finishes. Otherwise the existing file
            // is applied now, and a failure leaves the default typeface.
            if (presenter.needsTtfUpdate(fontDetailInfo)) {
                FileDownload download = new FileDownload(fontDetailInfo);
                DownloadManager.getInstance(FileDownload.class).startDownload(download);
            } else {
                try {
                    Typeface typeface = TypefaceCreator.createFromFileHuawei(fontDetailInfo.getDownloadTypefacePath());
                    activityFontdetailpublicHeaderBinding.styleText.setTypeface(typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Skipped when there are no images. The adapter is notified again 500 ms later and the list
     * scrolled back to the first image.
     */
    private void refreshHeaderImages() {
        if (fontDetailInfo.headerImages != null && fontDetailInfo.headerImages.size() > 0) {
            LogUtil.logWarning("test", "notifyDataSetChanged");
            headerImagesAdapter.setImages(fontDetailInfo.headerImages);
            headerImagesAdapter.notifyDataSetChanged();
            activityFontdetailpublicHeaderBinding.shareIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerImagesAdapter.notifyDataSetChanged();
                    headerImagesLayoutManager.scrollToPositionWithOffset(0, 0);
                }
            }, 500);
        }
    }

    /**
     * The footer hides when there are no templates. Otherwise the adapter is filled, and 500 ms
     * later resetLetterPaperScroll returns the list to its first item.
     */
    private void refreshLetterPapers() {
        if (activityFontdetailpublicFooterBinding.footerLayout == null) {
            return;
        }
        if (fontDetailInfo.templateList != null && fontDetailInfo.templateList.size() > 0) {
            activityFontdetailpublicFooterBinding.footerLayout.setVisibility(View.VISIBLE);
            letterPaperRecycleAdapter.setLetterPapers(fontDetailInfo.templateList);
            letterPaperRecycleAdapter.notifyDataSetChanged();
            activityFontdetailpublicFooterBinding.tabScrollView.postDelayed(() -> resetLetterPaperScroll(), 500);
        } else {
            activityFontdetailpublicFooterBinding.footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The label reflects whether this font is in the cart, and the badge whether the cart holds
     * anything.
     */
    private void refreshShoppingState() {
        activityFontdetailpublicBinding.shoppingText.setText(ShoppingCartManager.getInstance().isInCart(fontId) ? "已加入购物车" : "加入购物车");
        actionbarFontDetailBinding.shoppingBadge.setVisibility(ShoppingCartManager.getInstance().getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Repeated quick taps are ignored, so the category screen opens only once.
     */
    private void openLetterPaperCategory() {
        if (SystemUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent(FontDetailPublicActivity.this.getContext(), LetterPaperCategoryActivity.class);
        startActivity(intent);
    }


    /**
     * 显示或隐藏底部按钮
     *
     * @param isShow:显示还是隐藏
     */
    private void showBottomButtons(boolean isShow) {
        // Calls made during an animation are dropped, not queued. The delayed check in
        // onScrollStateChanged restores the wanted state.
        if (isAnimRunning) {
            return;
        }

        // The buttons are left alone while the style menu or text input is open.
        if (activityFontdetailpublicBinding.bottomMenu.getVisibility() != View.VISIBLE && activityFontdetailpublicBinding.layoutBottom.getVisibility() != View.VISIBLE) {
            if (isShow) {
                if (activityFontdetailpublicBinding.bottomButtonsLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The layout is made visible before sliding in. On hide it becomes GONE only in
                // onAnimationEnd, so the slide-out stays visible while it plays.
                activityFontdetailpublicBinding.bottomButtonsLayout.setVisibility(View.VISIBLE);
                Animation ani = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimRunning = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimRunning = false;
                    }
                });
                activityFontdetailpublicBinding.bottomButtonsLayout.startAnimation(ani);
            } else {
                if (activityFontdetailpublicBinding.bottomButtonsLayout.getVisibility() == View.GONE) {
                    return;
                }
                Animation ani = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimRunning = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimRunning = false;
                        activityFontdetailpublicBinding.bottomButtonsLayout.setVisibility(View.GONE);
                    }
                });
                activityFontdetailpublicBinding.bottomButtonsLayout.startAnimation(ani);
            }
        }
    }


    /**
     * Type 1 opens the style menu, 2 opens the text input with keyboard, -1 closes the menu, and
     * -2 closes the input. The open cases wait for layout, then scroll the list so the sample text
     * sits just above the panel.
     */
    private void showEditTextStyle(int type) {
        switch (type) {
            case 1:
                activityFontdetailpublicBinding.bottomMenu.setVisibility(View.VISIBLE);
                showBottomButtons(false);
                postDelayed(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        int[] sampleLocation = new int[2];
                        int[] bottomLocation = new int[2];
                        activityFontdetailpublicHeaderBinding.styleText.getLocationOnScreen(sampleLocation);
                        activityFontdetailpublicBinding.bottomMenu.getLocationOnScreen(bottomLocation);
                        if (activityFontdetailpublicHeaderBinding.styleText.getHeight() + sampleLocation[1] != bottomLocation[1] + (int) getResources().getDimension(R.dimen.width_25)) {
                            // Example: sample bottom at 900, menu top at 800, width_25 = 25 gives
                            // px = 900-800+25 = 125. Scrolling by 125 moves the sample bottom to
                            // 775, 25 px above the menu.
                            int px = activityFontdetailpublicHeaderBinding.styleText.getHeight() + sampleLocation[1] - bottomLocation[1] + (int) getResources().getDimension(R.dimen.width_25);
                            getListView().smoothScrollBy(px, 100);
                        }
                    }
                }, 300);
                break;
            case 2:
                showBottomButtons(false);
                activityFontdetailpublicBinding.bottomMenu.setVisibility(View.GONE);
                activityFontdetailpublicBinding.layoutBottom.setVisibility(View.VISIBLE);
                activityFontdetailpublicBinding.editText.setFocusable(true);
                activityFontdetailpublicBinding.editText.requestFocus();

                if (!TextUtils.isEmpty(activityFontdetailpublicBinding.editText.getText())) {
                    activityFontdetailpublicBinding.editText.setSelection(activityFontdetailpublicBinding.editText.getText().toString().length());
                }
                SystemUtil.showKeyboardDelayed(activityFontdetailpublicBinding.editText);

                // Waits 500 ms so the keyboard has pushed the input up. It then aligns the
                // sample's bottom with the input's top; for example, a bottom at 1000 and a top at
                // 700 scroll by 300.
                postDelayed(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        int[] sampleLocation = new int[2];
                        int[] bottomLocation = new int[2];
                        activityFontdetailpublicHeaderBinding.styleText.getLocationOnScreen(sampleLocation);
                        activityFontdetailpublicBinding.layoutBottom.getLocationOnScreen(bottomLocation);
                        if (activityFontdetailpublicHeaderBinding.styleText.getHeight() + sampleLocation[1] != bottomLocation[1]) {
                            int px = activityFontdetailpublicHeaderBinding.styleText.getHeight() + sampleLocation[1] - bottomLocation[1];
                            getListView().smoothScrollBy(px, 100);
                        }
                    }
                }, 500);
                break;
            case -1:
                activityFontdetailpublicBinding.bottomMenu.setVisibility(View.GONE);
                // Closing the menu restores the buttons only if the scroll position wants them.
                if (showBottom) {
                    showBottomButtons(true);
                }
                break;
            case -2:
                // Closing the input hides the keyboard. The bottom buttons are not restored here.
                SystemUtil.hideSoftInput(this);
                activityFontdetailpublicBinding.layoutBottom.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Mirrors every edit in the input box into the sample text, with null becoming empty text.
     */
    private TextWatcher showEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (text != null) {
                activityFontdetailpublicHeaderBinding.styleText.setText(text.toString());
            } else {
                activityFontdetailpublicHeaderBinding.styleText.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private FontShowEditBottomMenu.OnEditMenuOptionListener onEditMenuOptionListener = new FontShowEditBottomMenu.OnEditMenuOptionListener() {

        @Override
        public void onKeyboardClick() {
            showEditTextStyle(2);
        }

        @Override
        public void onBoldChanged(boolean isChecked) {
            activityFontdetailpublicHeaderBinding.styleText.getPaint().setFakeBoldText(isChecked);
            // Re-setting the same text makes the view lay out and redraw with the changed paint
            // flag.
            activityFontdetailpublicHeaderBinding.styleText.setText(activityFontdetailpublicHeaderBinding.styleText.getText());
        }

        @Override
        public void onSizeChanged(float size) {
            // setTextSize(float) takes the size in scaled pixels (sp).
            activityFontdetailpublicHeaderBinding.styleText.setTextSize(size);
        }

        @Override
        public void onColorChanged(int color) {
            activityFontdetailpublicHeaderBinding.styleText.setTextColor(color);
        }

        @Override
        public void onClose() {
            showEditTextStyle(-1);
        }
    };


    /**
     * Button layout runs through RefreshBottomBtnsRunnable, which ends in
     * refreshBottomBtns_QsThread_1.
     */
    private void refreshBottomBtns() {
        QsThreadPollHelper.post(new RefreshBottomBtnsRunnable(this));
    }

    public void refreshBottomBtns_QsThread_1() {
        if (!TextUtils.isEmpty(fontDetailInfo.getFontThemeUrl())) {
            activityFontdetailpublicHeaderBinding.downloadCountText.setVisibility(View.VISIBLE);
        }
        // Fonts on sale and not cancelled or off-shelf-signed show the cart button in place of
        // layoutItem6.
        if (fontDetailInfo.isForSaled() && !fontDetailInfo.isSignCanceled() && !fontDetailInfo.isOffShellButSigned()) {
            activityFontdetailpublicBinding.shoppingButton.setVisibility(View.VISIBLE);
            activityFontdetailpublicBinding.layoutItem6.setVisibility(View.GONE);
        } else {
            activityFontdetailpublicBinding.shoppingButton.setVisibility(View.GONE);
            activityFontdetailpublicBinding.layoutItem6.setVisibility(View.VISIBLE);
        }
        // For the user's own font, the menu replaces share. The sign button shows authorization or
        // signing state, and a cancelled or off-shelf signed font overrides it with a fixed label.
        if (fontDetailInfo.isMyFont()) {

            actionbarFontDetailBinding.menuIcon.setVisibility(View.VISIBLE);
            actionbarFontDetailBinding.shareIcon.setVisibility(View.GONE);
            if (fontDetailInfo.showSignBtn()) {
                //判断是否是授权字体
                if (fontDetailInfo.isForAuthSaled()) {
                    activityFontdetailpublicBinding.authorizeLayout.setVisibility(View.VISIBLE);
                    activityFontdetailpublicBinding.layoutItem7.setVisibility(View.VISIBLE);
                    activityFontdetailpublicBinding.layoutItem5.setVisibility(View.GONE);
                    activityFontdetailpublicBinding.tvItem2.setText(fontDetailInfo.getAuthLessPrice());
                } else {
                    activityFontdetailpublicBinding.layoutItem5.setVisibility(View.VISIBLE);
                    String text = fontDetailInfo.getSignBtnShowText();
                    activityFontdetailpublicBinding.tvItem5.setText(text);
                    activityFontdetailpublicBinding.layoutItem5.setEnabled(fontDetailInfo.getSignBtnEnableStatus());
                }
            } else {
                activityFontdetailpublicBinding.layoutItem5.setVisibility(View.GONE);
            }

            //如果已解约或者签约未售，则不显示授权按钮
            if (fontDetailInfo.isSignCanceled()) {
                activityFontdetailpublicBinding.authorizeLayout.setVisibility(View.GONE);
                activityFontdetailpublicBinding.layoutItem5.setVisibility(View.VISIBLE);
                activityFontdetailpublicBinding.tvItem5.setText("已解约");
                activityFontdetailpublicBinding.layoutItem5.setEnabled(false);
            } else if (fontDetailInfo.isOffShellButSigned()) {
                activityFontdetailpublicBinding.authorizeLayout.setVisibility(View.GONE);
                activityFontdetailpublicBinding.layoutItem5.setVisibility(View.VISIBLE);
                activityFontdetailpublicBinding.tvItem5.setText("签约未售");
                activityFontdetailpublicBinding.layoutItem5.setEnabled(true);
            }

        } else {
            actionbarFontDetailBinding.menuIcon.setVisibility(View.GONE);
            actionbarFontDetailBinding.shareIcon.setVisibility(View.VISIBLE);
            activityFontdetailpublicBinding.layoutItem5.setVisibility(View.GONE);
            // For other users' fonts, authorization sale shows either the export item (free or
            // paid) or the price item. Plain sale sets tvItem1 to export or to the personal-use
            // price. Not for sale shows an orange layoutItem6.
            if (fontDetailInfo.isForSaled()) {
                if (fontDetailInfo.isForAuthSaled()) {
                    activityFontdetailpublicBinding.authorizeLayout.setVisibility(View.VISIBLE);
                    activityFontdetailpublicBinding.layoutItem1.setVisibility(View.GONE);
                    activityFontdetailpublicBinding.tvItem2.setText(fontDetailInfo.getAuthLessPrice());
                    //判断是否已购
                    if (Float.parseFloat(fontDetailInfo.getPrice()) <= 0 || "1".equals(fontDetailInfo.getIsPay())) {
                        activityFontdetailpublicBinding.layoutItem3.setVisibility(View.VISIBLE);
                        activityFontdetailpublicBinding.layoutItem4.setVisibility(View.GONE);
                    } else {
                        activityFontdetailpublicBinding.layoutItem3.setVisibility(View.GONE);
                        activityFontdetailpublicBinding.layoutItem4.setVisibility(View.VISIBLE);
                        activityFontdetailpublicBinding.tvItem4.setText(fontDetailInfo.getPrice());
                    }
                } else {
                    activityFontdetailpublicBinding.authorizeLayout.setVisibility(View.GONE);
                    activityFontdetailpublicBinding.layoutItem1.setVisibility(View.VISIBLE);
                    // Free or paid fonts offer export. For example, price "0" or isPay "1" both
                    // give the export label, which matches the export route in onViewClick.
                    if (Float.parseFloat(fontDetailInfo.getPrice()) <= 0 || "1".equals(fontDetailInfo.getIsPay())) {
                        activityFontdetailpublicBinding.tvItem1.setText("导出字体");
                    } else {
                        activityFontdetailpublicBinding.tvItem1.setText(String.format("个人非商用: ¥%s", fontDetailInfo.getPrice()));
                    }
                }
            } else {
                //非售品--按钮的样式变成橙色
                activityFontdetailpublicBinding.layoutItem6.setVisibility(View.VISIBLE);
                activityFontdetailpublicBinding.layoutItem6.setBackgroundResource(R.drawable.shape_btn_orange_round_corner);
                activityFontdetailpublicBinding.tvItem6.setTextColor(Color.WHITE);
            }
        }
        // Runs after every layout pass, so the cart label and badge always match the current
        // detail.
        refreshShoppingState();
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers seven handlers, one for each event class, each built with this activity.
        // unbindEventByQsPlugin removes them all.
        EventHelper.register(this, new EventHandler[]{new FontDetailMainThreadEventHandler(this, MessageEventRefresh.class), new FontDetailWrittenItemEventHandler(this, MainMyFontsWrittenItem.class), new FontDetailTypedEventHandler(this, TypedBean.class), new FontDetailTextEventHandler(this, TextBean.class), new FontDetailPairEventHandler(this, PairBean.class), new FontDetailLabelEventHandler(this, LabelBean.class), new FontDetailOptionEventHandler(this, OptionBean.class)});
    }

    /**
     * Any purchase type except business authorization reloads the detail.
     */
    public void onEvent(final TypedBean notify) {
        //自定义授权成功 签名成功
        if (notify.type != BuyType.BUSINESS_AUTHORIZE) {
            presenter.loadFontDetail(fontId);
        }
    }

    public void onEvent(final TextBean notify) {
        // Reloads only when the event's text is this font's id.
        if (notify.text.equals(this.fontId)) {
            presenter.loadFontDetail(fontId);
        }
    }

    public void onEvent(final PairBean notify) {
        // Reloads only when the pair's first value is this font's id.
        if (notify.first.equals(this.fontId)) {
            presenter.loadFontDetail(fontId);
        }
    }

    public void onEvent(final LabelBean notify) {
        // Marks a template as bought in the adapter, guarding against the footer not being built
        // yet.
        if (letterPaperRecycleAdapter != null) {
            letterPaperRecycleAdapter.markTemplateBought(notify.label);
        }
    }

    /**
     * Any cart change updates the cart label and badge.
     */
    public void onEvent(final OptionBean notify) {
        refreshShoppingState();
    }

    /**
     * Type 3 events for this font's author update the follow button. -1 is first treated as 1,
     * then 0 and 1 swap and 2 stays. So event states 0, 1, -1 and 2 give "1", "0", "0" and "2".
     */
    public void onEventMainThread(MessageEventRefresh event) {
        if (fontDetailInfo == null) {
            return;
        }
        if (event.getType() == 3) {
            if (fontDetailInfo.userId.equals(event.getTarget_id())) {
                int state = event.getGz_state();
                if (state == -1) {
                    state = 1;
                }
                updateFavourUserState(String.valueOf(state == 0 ? 1 : state == 1 ? 0 : state));
            }
        }
    }

    /**
     * A matching item marks the font paid and replaces its TTF URL in memory only. The buttons
     * change at the next refreshBottomBtns call.
     */
    public void onEventMainThread(MainMyFontsWrittenItem item) {
        if (fontDetailInfo == null) {
            return;
        }
        if (fontDetailInfo.fontId.equals(item.getZiku_id())) {
            fontDetailInfo.setIsPay();
            fontDetailInfo.ttfPath = item.getTtf_url();
        }
    }

    /**
     * Payment and order-detail screens still on the stack are closed whenever this screen comes
     * back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityStack.isRunning(ActivityPayment.class)) {
            ActivityStack.finishActivity(ActivityPayment.class);
        }
        if (ActivityStack.isRunning(OrderDetailActivity.class)) {
            ActivityStack.finishActivity(OrderDetailActivity.class);
        }
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
