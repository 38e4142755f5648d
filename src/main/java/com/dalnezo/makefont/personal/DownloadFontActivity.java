/*
 * Shows the fonts of a production item, passed in the intent, in a sheet pinned to the bottom of
 * the screen, and lets the user download, buy or edit with each font. onCreate runs initData,
 * which fills productionBean, then initView, which binds its font list to the adapter and slides
 * the menu up. Row actions from the adapter go through itemListener. Download fetches the font
 * record and enqueues it in FontDownloadManager, whose listener sends progress broadcasts that
 * mBroadcastReceiver draws onto the matching row. Payment starts ActivityPayment for a result, and
 * a paid result runs the download action. Editing opens the editor and broadcasts
 * BROADCAST_ACTION_FINISH, which closes this screen.
 */
package com.dalnezo.makefont.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.alipay.ActivityPayment;
import com.dalnezo.makefont.api.DownloadListener;
import com.dalnezo.makefont.api.FontDownloadManager;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.javaBean.ProductionItem;
import com.dalnezo.makefont.product.ProductDetailActivityNew;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;

public class DownloadFontActivity extends BaseActivitySupport implements View.OnClickListener {
    /**
     * Progress broadcasts carry "position" (index in productionBean.fontList) and "progress"; -1
     * means the download failed and 100 means it finished.
     */
    public static final String BROADCAST_ACTION_PROGRESS = "broadcast_action_download_progress";
    /**
     * Any registered receiver finishes its activity on this action; this activity sends it itself
     * after opening the editor.
     */
    public static final String BROADCAST_ACTION_FINISH = "broadcast_action_finish";
    public static final String SYNCHRONIZED = "synchronized";
    private DownloadFontAdapter adapter;
    private RelativeLayout menu;
    private RecyclerView fontList;
    private RelativeLayout loadingView;
    /**
     * Read from the intent in initData; once initData has run, its fontList holds at least one
     * entry.
     */
    private ProductionItem productionBean;

    /**
     * The second argument is an action code, not a row index: 1 downloads, 2 offers payment, 3
     * opens the editor. Every action is refused with a toast when the font is a colour font and
     * the system is older than KitKat.
     */
    private final DownloadFontAdapter.OnItemActionListener itemListener = (info, pos) -> {
        switch (pos) {
            case 1:
                AnalyticsEvents.reportEvent(DownloadFontActivity.this, null, 160);

                if (!info.isColorFont() || SystemUtil.isKitKatOrLater()) {
                    loadingView.setVisibility(View.VISIBLE);
                    // The download needs the ttf path from a fresh font record, so the loading
                    // overlay stays up until this callback returns.
                    FontRepository.getInstance().fetchFontById(info.fontId, new ResultCallback<FontItem>() {
                        @Override
                        public void onFailure(String errorInfo) {
                            // The callback can arrive after the activity is gone; returning early
                            // keeps it from touching views of a finished activity.
                            if (!ActivityStack.isActivityAlive(DownloadFontActivity.this)) return;
                            loadingView.setVisibility(View.GONE);
                            ToastUtils.showResIdWithDuration(DownloadFontActivity.this, R.string.network_bad, ToastUtils.defaultDuration);
                        }

                        @Override
                        public void onSuccess(FontItem fontItem) {
                            if (!ActivityStack.isActivityAlive(DownloadFontActivity.this)) return;
                            loadingView.setVisibility(View.GONE);
                            info.ttfUrl = fontItem.getTtfPath();
                            // The index comes from the same list instance the adapter shows, so it
                            // matches the row that the progress broadcasts update.
                            downloadFile(fontItem, productionBean.fontList.indexOf(info));
                        }
                    });
                } else {
                    ToastUtils.showText("当前手机系统不支持该字体");
                }
                break;
            case 2:
                AnalyticsEvents.reportEvent(DownloadFontActivity.this, null, 177);
                if (!info.isColorFont() || SystemUtil.isKitKatOrLater()) {
                    // Built from the row's data and handed to the payment screen as the
                    // "typefaceBean" extra.
                    final TypefaceBean bean = new TypefaceBean();
                    bean.setZikuId(info.fontId + "");
                    bean.setZikuName(info.fontName);
                    bean.setFontPrice(info.price + "");
                    bean.setZikuBigPic(info.fontImage);

                    SpannableString ss = new SpannableString("朋友，这款字体需付费" + bean.getFontPrice() + "元\n" + "注：付费后当前字体可永久使用\n并且可以获得精修字体文件。");
                    // The first 10 characters are the fixed prefix, so the price starts at index
                    // 10; with a price of "6" the bold and red spans cover 0–12 and 10–12 (price
                    // plus "元"), and gray runs from 12 to the end.
                    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, bean.getFontPrice().length() + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blcak)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_out_red)), 10, bean.getFontPrice().length() + 11//11 = 前面10个字 + “元”
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_666666)), bean.getFontPrice().length() + 11//11 = 前面10个字 + “元”
                            , ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    CommonDialog dialog = new CommonDialog();
                    // Only button 1 starts payment; request code 10000 is the one onActivityResult
                    // matches. With cancel disabled, the close icon is the other way out.
                    dialog.setTitle(R.string.tip_dlg_title).setMessage("朋友，这款字体需付费" + bean.getFontPrice() + "元\n" + "注：付费后当前字体可永久使用\n并且可以获得精修字体文件。").setPositiveButton(1, "我愿意").setOnClickListener((which) -> {
                        if (which == 1) {
                            Intent intent = new Intent(DownloadFontActivity.this, ActivityPayment.class);
                            intent.putExtra("typefaceBean", bean);
                            startActivityForResult(intent, 10000);
                        }
                    }).setCancelAble(false);
                    dialog.setCloseIconVisibility(true);
                    dialog.show(this);
                } else {
                    ToastUtils.showText("当前手机系统不支持该字体");
                }
                break;
            case 3:
                AnalyticsEvents.reportEvent(DownloadFontActivity.this, null, 161);
                if (!info.isColorFont() || SystemUtil.isKitKatOrLater()) {
                    // The finish broadcast reaches this activity's own receiver, so the sheet
                    // closes behind the editor.
                    ProductEditActivity.start(this, info.fontId);
                    sendBroadcast(new Intent(BROADCAST_ACTION_FINISH));
                } else {
                    ToastUtils.showText("当前手机系统不支持该字体");
                }
                break;
        }
    };

    /**
     * If the intent has no extras the activity finishes. An empty or null font list gets one
     * placeholder entry: fontId "-2" when fontListStr is "-2" (any case), otherwise a built-in
     * entry with fontId "-1".
     */
    private void initData() {
        ProductDetailActivityNew.needRefreshProductDetail = false;
        if (getIntent().getExtras() == null) {
            finish();
        } else {
            productionBean = (ProductionItem) getIntent().getSerializableExtra("productionBean");
            if (productionBean.fontList == null || productionBean.fontList.size() == 0) {
                productionBean.fontList = new ArrayList<>();
                ProductionItem.ProductionItemFontInfo info = new ProductionItem.ProductionItemFontInfo();
                if (productionBean.fontListStr != null && productionBean.fontListStr.equalsIgnoreCase("-2")) {
                    info.fontId = "-2";
                } else {
                    info.isBuildIn = true;
                    info.fontId = "-1";
                }
                productionBean.fontList.add(info);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_download_font);
        findViewById(R.id.ll_close).setOnClickListener(this);
        findViewById(R.id.rl_list_content).setOnClickListener(this);
        fontList = (RecyclerView) findViewById(R.id.rv_font_list);
        loadingView = (RelativeLayout) findViewById(R.id.cut_pic_loading_rl);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fontList.setLayoutManager(layoutManager);
        // With more than three fonts the list height is fixed to three 53dp rows (159dp) so it
        // scrolls inside the sheet. With three or fewer, every row fits, and nested scrolling is
        // turned off.
        if (productionBean.fontList != null && productionBean.fontList.size() > 3) {
            ViewGroup.LayoutParams layoutParams = fontList.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.height = ScreenUtils.dpToPxInt(53 * 3);
            fontList.requestLayout();
        } else {
            fontList.setNestedScrollingEnabled(false);
        }

        adapter = new DownloadFontAdapter(this);
        adapter.setClickListener(itemListener);
        // The adapter gets the same list object, so flags set on entries in onEventMainThread show
        // up after notifyDataSetChanged.
        adapter.setFontList(productionBean.fontList);
        fontList.setAdapter(adapter);

        // The menu slides in from the bottom here; onBackPressed plays the matching slide-out
        // before closing.
        menu = (RelativeLayout) findViewById(R.id.dialog_download_font_menu);
        Animation animUp = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        animUp.setInterpolator(new AccelerateDecelerateInterpolator());
        menu.startAnimation(animUp);
    }

    /**
     * Registers a listener keyed by the download URL, then enqueues the file. Every outcome
     * becomes a progress broadcast for position rather than a direct view update.
     */
    public void downloadFile(final FontItem fontItem, final int position) {
        FileDownload downloadedFile = new FileDownload(fontItem);
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onPercent(int percent) {
                Intent intent = new Intent(BROADCAST_ACTION_PROGRESS);
                intent.putExtra("position", position);
                intent.putExtra("progress", percent);
                sendBroadcast(intent);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Drops the registered callback only when the one stored for this URL still
                // carries this screen's path tag, so a listener set by another screen for the same
                // URL stays. The lookup normalises the URL with normalizeUrl, while
                // unregisterCallback gets the raw ttfPath.
                clearOwnedTask();
                Intent intent = new Intent(BROADCAST_ACTION_PROGRESS);
                intent.putExtra("position", position);
                intent.putExtra("progress", 100);
                sendBroadcast(intent);
            }

            private void clearOwnedTask() {
                try {
                    DownloadListener cb = FontDownloadManager.getInstance().getCallbacks().get(FontDownloadManager.normalizeUrl(fontItem.ttfPath));
                    if (cb != null && "download_font_activity".equals(cb.getPath())) {
                        FontDownloadManager.getInstance().unregisterCallback(fontItem.ttfPath);
                    }
                } catch (Exception e) {
                    // Failures here are logged and swallowed, so the completion or error broadcast
                    // is still sent.
                    e.printStackTrace();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                clearOwnedTask();
                Intent intent = new Intent(BROADCAST_ACTION_PROGRESS);
                intent.putExtra("position", position);
                intent.putExtra("progress", -1);
                sendBroadcast(intent);
            }
        };
        // This tag is what clearOwnedTask checks to recognise the callback as this screen's own.
        listener.setPath("download_font_activity");
        FontDownloadManager.getInstance().registerCallback(downloadedFile.getDownloadUrl(), listener);
        FontDownloadManager.getInstance().enqueue(downloadedFile);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                // Runs only for result code 10000 with extras and only on Wi-Fi. The first entry
                // whose fontId equals the returned "ziku_id" and whose isPay is "1" is downloaded
                // through action 1.
                if (resultCode == 10000 && data != null && data.getExtras() != null && NetworkState.isWifiConnectingOrConnected(this)) {
                    String zikuId = data.getExtras().getString("ziku_id");
                    for (int index = 0; index < productionBean.fontList.size(); index++) {
                        ProductionItem.ProductionItemFontInfo info = productionBean.fontList.get(index);
                        if (TextUtils.equals(zikuId, info.fontId + "") && "1".equals(info.isPay)) {
                            itemListener.onItemAction(info, 1);
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Any running slide-in is stopped first. setFillAfter keeps the menu in its slid-out place
        // until the real back handling runs when the animation ends.
        menu.clearAnimation();
        Animation animBottomOut = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        animBottomOut.setFillAfter(true);
        animBottomOut.setInterpolator(new AccelerateDecelerateInterpolator());
        animBottomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the superclass directly, so the close happens without this override
                // starting the animation again.
                DownloadFontActivity.super.onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        menu.startAnimation(animBottomOut);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that isFastClick rejects are dropped, so they cannot start the slide-out
        // twice.
        if (SystemUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Both the close button and the list's background area dismiss the sheet through the
        // animated back path.
        if (id == R.id.ll_close || id == R.id.rl_list_content) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-width, wrap-height window at the bottom gives the sheet shape. initData must run
        // before initView, which reads productionBean.fontList.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        initData();
        initView();
        registerBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the exception is logged here instead of crashing onDestroy.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the first entry whose fontId matches the event's ziku_id as paid, takes the first ttf
     * URL from the event, and redraws the list.
     */
    public void onEventMainThread(MainMyFontsWrittenItem event) {
        for (int i = 0; i < productionBean.fontList.size(); i++) {
            ProductionItem.ProductionItemFontInfo info = productionBean.fontList.get(i);
            if (TextUtils.equals(info.fontId + "", event.getZiku_id())) {
                info.isPay = "1";
                info.ttfUrl = event.getTtfurl().get(0);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter stays null until initView has run; refreshing here redraws rows whose entries
        // changed while another screen was in front.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_PROGRESS);
        intentFilter.addAction(BROADCAST_ACTION_FINISH);
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
        // whole life of the activity.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROADCAST_ACTION_PROGRESS.equals(action)) {
                // Missing extras default to -1; a position of -1 finds no child view, and a
                // progress of -1 is treated as a failure.
                int pos = intent.getIntExtra("position", -1);
                int progress = intent.getIntExtra("progress", -1);
                // pos is looked up among the RecyclerView's current child views; when no child
                // exists at that index the broadcast is ignored.
                View view = fontList.getChildAt(pos);
                if (view == null) return;
                ProgressBar progressBar = view.findViewById(R.id.download_font_progress);
                TextView iv_download = view.findViewById(R.id.iv_download);
                // On failure the bar is reset and the button text goes back to "下载" (download),
                // with a network toast.
                if (-1 == progress) {
                    progressBar.setProgress(0);
                    iv_download.setText("下载");
                    ToastUtils.showResIdWithDuration(DownloadFontActivity.this, R.string.network_bad, ToastUtils.DURATION_SHORT);
                } else {
                    iv_download.setText("下载中");
                    progressBar.setProgress(progress);
                    // At 100 the bar is cleared and the button switches to "使用" (use), with white
                    // text, a new background and a completion toast.
                    if (progress > 99) {
                        progressBar.setProgress(0);
                        iv_download.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_download_font_two));
                        iv_download.setText("使用");
                        iv_download.setTextColor(getResources().getColor(R.color.white));
                        ToastUtils.showWithDuration(DownloadFontActivity.this, "下载完成！", ToastUtils.DURATION_SHORT);
                    }
                }
            } else if (BROADCAST_ACTION_FINISH.equals(action)) {
                // Closes the sheet when the finish broadcast arrives, including the one this
                // activity sends after opening the editor.
                finish();
            }
        }

    };

    @Override
    public void bindEventByQsPlugin() {
        // Registers a DownloadFontEventHandler for MainMyFontsWrittenItem events;
        // unbindEventByQsPlugin removes every handler this activity registered through
        // EventHelper.
        EventHelper.register(this, new EventHandler[]{new DownloadFontEventHandler(this, MainMyFontsWrittenItem.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
