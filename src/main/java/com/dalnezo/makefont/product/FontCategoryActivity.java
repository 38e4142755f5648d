/*
 * Shows a paged list of fonts for one subject, passed in the intent as "subject_bean", and fetches
 * each page from ProductRepository, treating fewer than 20 results as the last page. Each page is
 * reconciled with LocalFontDb before display. Local entries are dropped when their file is missing
 * or their update date differs from the server's, and the survivors mark matching rows as status 2
 * with a local path. Row actions open details, go to payment, start downloads through
 * FontDownloadManager, or post a selection event and finish. Progress reaches rows through
 * ActivityDownloadCallback, and isLoading keeps refresh and load-more requests from overlapping.
 */
package com.dalnezo.makefont.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.alipay.ActivityPayment;
import com.dalnezo.makefont.api.DownloadListener;
import com.dalnezo.makefont.api.FontDownloadManager;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commbean.FontDetailItemPHP;
import com.dalnezo.makefont.commbean.FontSubjectBean;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.ScreenUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 产品集活动
 */
public class FontCategoryActivity extends BaseActivitySupport implements View.OnClickListener {

    /**
     * At most one of these three overlays or the list is shown at a time; each show* method makes
     * one visible and hides the other three.
     */
    private RelativeLayout noNetworkView;
    private RelativeLayout loadingView;
    private RelativeLayout wrongDataView;

    /**
     * Row lookups use adapter position index + 1, because the XRecyclerView wrapper puts its
     * refresh header at position 0 ahead of the items in data.
     */
    private XRecyclerView recyclerView;
    private FontItemAdapter adapter;

    /**
     * Required for every request, since loadData and doLoadMore read sub_id without a null check;
     * onCreate finishes the activity before any request if initData cannot read it.
     */
    private FontSubjectBean subBean;
    /**
     * Given to the adapter through setItems, and indexed by ActivityDownloadCallback using the
     * position it was created with. Refreshing clears and refills this same list object rather
     * than replacing it.
     */
    private ArrayList<FontDetailItemPHP> data = new ArrayList<>();

    /**
     * The next page to request: loadData resets it to 1 and each non-empty response advances it,
     * so the first load-more asks for page 2.
     */
    private int page;
    /**
     * Set by the loading listener before a refresh or load-more and cleared in every callback
     * path, so a second pull while a request is in flight only stops the spinner.
     */
    private boolean isLoading;

    /**
     * True between onResume and onPause, and also cleared just before opening the detail screen.
     * completed() auto-applies a finished download only while this is true.
     */
    private boolean isActivityVisible;

    /**
     * 选择字体id
     */
    private int lastSelectedFontId;

    /**
     * Immersive mode is set before any layout exists; if the intent lacks a subject bean, no
     * content view is set and the activity closes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setImmersiveMode(this);
        // The first load passes true, so the full-screen loading overlay covers the empty list
        // until the first page arrives.
        if (initData()) {
            initView();
            loadData(true);
        } else {
            activityFinish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only the download listeners this screen tagged, after the base class
        // teardown.
        removeDownloadCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }


    /**
     * On return from another screen, picks up fonts that gained a local file while this one was
     * stopped, then reattaches progress listeners. Rows are only ever promoted to status 2 here
     * and never demoted.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, when data is still empty and the request is in
        // flight, so that pass does nothing.
        if (data.size() > 0) {
            if (recyclerView != null) {
                boolean isDataChanged = false;
                // Looked up by the current user id turned into a string, the same key the
                // reconciliation in the fetch callbacks uses.
                ArrayList<FontItem> fontItems = LocalFontDb.getInstance().getLocalFontsByOtherCreator(UserSession.getInstance().getUserId() + "");
                for (FontDetailItemPHP curFont : data) {
                    for (FontItem mFontItem : fontItems) {
                        // Matches the server's numeric id against the local string fontId parsed
                        // by NumberUtils, and only counts it when the downloaded file really
                        // exists on disk.
                        if (curFont.getZiku_id() == NumberUtils.parseIntOrZero(mFontItem.fontId)) {
                            if (new File(mFontItem.getDownloadTypefacePath()).exists()) {
                                curFont.setStatus(2);
                                curFont.setLocalPath(mFontItem.getDownloadTypefacePath());
                                isDataChanged = true;
                            }
                        }
                    }
                }

                // A full rebind only when at least one row changed, avoiding needless redraws on
                // an ordinary resume.
                if (isDataChanged) {
                    adapter.notifyDataSetChanged();
                }

                // Runs even with no change, since downloads may have started or finished elsewhere
                // while this screen was stopped.
                getDownloadState();
            }
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    /**
     * 初始化数据
     */
    private boolean initData() {
        // Returns false when the intent has no extras or no "subject_bean" entry, and onCreate
        // then finishes without building any views.
        if (getIntent().getExtras() != null) {
            subBean = (FontSubjectBean) getIntent().getSerializableExtra("subject_bean");
            return subBean != null;
        }
        return false;
    }

    private void initView() {
        setContentView(R.layout.activity_font_market);
        findViewById(R.id.activity_font_market_back).setOnClickListener(this);

        TextView tv = findViewById(R.id.tv_market_title);
        // The title keeps its layout default when the subject has no name.
        if (subBean != null && subBean.sub_name != null) {
            tv.setText(subBean.sub_name);
        }

        // The spinner styles and header offset are fixed values passed straight to the
        // XRecyclerView API.
        recyclerView = findViewById(R.id.activity_font_market_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setRefreshHeaderTopHeight(-100);
        int sp20 = ScreenUtils.dpToPxInt(20);
        recyclerView.setFooterPadding(sp20, sp20);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The listener is attached before the adapter is installed, so rows bound on first layout
        // already route their taps to itemListener.
        adapter = new FontItemAdapter();
        adapter.setListener(itemListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(loadingListener);

        // Both error overlays act as retry buttons, handled in onClick.
        loadingView = findViewById(R.id.activity_font_market_waiting);

        noNetworkView = findViewById(R.id.activity_font_market_no_net_rl);
        noNetworkView.setOnClickListener(this);
        wrongDataView = findViewById(R.id.activity_font_market_data_bad_rl);
        wrongDataView.setOnClickListener(this);
    }

    /**
     * Each branch that skips a request still calls refreshComplete or loadMoreComplete; otherwise
     * the header or footer spinner would keep running.
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            if (!NetworkState.isNetworkAvailable(FontCategoryActivity.this)) {
                ToastUtils.showResIdWithDuration(FontCategoryActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                recyclerView.refreshComplete();
                return;
            }
            // A pull-to-refresh passes false, so the current list stays visible instead of being
            // covered by the loading overlay.
            if (!isLoading) {
                isLoading = true;
                loadData(false);
            } else {
                recyclerView.refreshComplete();
            }
        }

        @Override
        public void onLoadMore() {
            if (!NetworkState.isNetworkAvailable(FontCategoryActivity.this)) {
                ToastUtils.showResIdWithDuration(FontCategoryActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                recyclerView.loadMoreComplete();
                return;
            }
            // A load-more during a refresh, or a second load-more, is dropped here so two requests
            // never both advance page.
            if (isLoading) {
                recyclerView.loadMoreComplete();
            } else {
                LogUtil.logWarning("qHp", "loadMore");
                isLoading = true;
                doLoadMore();
            }
        }
    };

    /**
     * Appends the next page to data. It runs the same local reconciliation as loadData and leaves
     * the list as it was when the request fails.
     */
    private void doLoadMore() {
        if (!NetworkState.isNetworkAvailable(this)) {
            recyclerView.loadMoreComplete();
            ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
            return;
        }

        ProductRepository.getInstance().fetchSubjectFonts(UserSession.getInstance().getUserId() + "", subBean.sub_id, page, new ResultCallback<ArrayList<FontDetailItemPHP>>() {
            @Override
            public void onSuccess(ArrayList<FontDetailItemPHP> response) {
                isLoading = false;
                recyclerView.loadMoreComplete();
                // An empty page means the end was reached exactly on a previous 20-item page; the
                // footer switches to the no-more hint and page is not advanced.
                if (response.size() > 0) {
                    //检测本地是否有字，是否要更新
                    ArrayList<FontItem> items = LocalFontDb.getInstance().getLocalFontsByOtherCreator(UserSession.getInstance().getUserId() + "");
                    // Iterates over an array copy so that removing from items inside the loop
                    // cannot break the iteration.
                    for (FontItem mFontItem : items.toArray(new FontItem[items.size()])) {
                        File file = new File(mFontItem.getDownloadTypefacePath());
                        if (!file.exists()) {
                            items.remove(mFontItem);
                            // A database row whose file is gone is deleted, so the font shows as
                            // not downloaded.
                            LocalFontDb.getInstance().deleteLocalFont(UserConfig.getInstance().userId, mFontItem.fontId);
                        }
                    }
                    for (FontItem mFontItem : items.toArray(new FontItem[items.size()])) {
                        for (FontDetailItemPHP curFont : response) {
                            if (curFont.getZiku_id() == NumberUtils.parseIntOrZero(mFontItem.fontId)) {
                                // A different update date means the server holds a newer font than
                                // the local file; the local entry is discarded so the row offers
                                // the download again.
                                if (curFont.getDate() != mFontItem.getTTFUpdateDate()) {
                                    items.remove(mFontItem);
                                    LocalFontDb.getInstance().deleteLocalFont(UserSession.getInstance().getUserId() + "", mFontItem.fontId);
                                }
                            }
                        }
                    }
                    // Only entries that survived both passes above mark a server row as
                    // downloaded, using status 2 and the local file path.
                    for (FontDetailItemPHP curFont : response) {
                        for (FontItem mFontItem : items) {
                            if (curFont.getZiku_id() == NumberUtils.parseIntOrZero(mFontItem.fontId)) {
                                curFont.setStatus(2);
                                curFont.setLocalPath(mFontItem.getDownloadTypefacePath());
                            }
                        }
                    }

                    // Example: with page at 2, a 20-item response moves it to 3 and keeps
                    // load-more enabled, while a 13-item response also moves it to 3 but shows the
                    // end hint.
                    page++;
                    if (response.size() < 20) {
                        recyclerView.setNoMore(true);
                        recyclerView.setNoMoreHint("—— 我是底线 ——");
                    }
                    // Unlike loadData, this appends and does not clear, so the existing rows keep
                    // their indices.
                    data.addAll(response);
                    adapter.setItems(data);
                    adapter.notifyDataSetChanged();
                    // Registers listeners for downloads already running for newly appended rows
                    // too, using their indices in data.
                    getDownloadState();
                } else {
                    recyclerView.setNoMore(true);
                    recyclerView.setNoMoreHint("—— 我是底线 ——");
                }
            }

            @Override
            public void onFailure(String error) {
                // The list and page stay as they were, so the next load-more retries the same
                // page.
                isLoading = false;
                recyclerView.loadMoreComplete();
                ToastUtils.showResIdWithDuration(FontCategoryActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
            }
        });
    }

    /**
     * Loads page 1 and replaces data. showLoading is true from onCreate and from retry taps, and
     * false from pull-to-refresh.
     */
    private void loadData(boolean showLoading) {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
            isLoading = false;
            // Without network, an empty screen shows the no-network overlay; a screen that already
            // has rows keeps them and only shows a toast.
            if ((data == null || data.size() == 0)) {
                showNoNetworkView();
            } else {
                recyclerView.refreshComplete();
                ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
            }
            return;
        }

        if (showLoading) {
            showLoadingViewOld();
        }

        // Reset before the request so a refresh always restarts paging from the first page.
        page = 1;
        ProductRepository.getInstance().fetchSubjectFonts(UserSession.getInstance().getUserId() + "", subBean.sub_id, page, new ResultCallback<ArrayList<FontDetailItemPHP>>() {
            @Override
            public void onSuccess(ArrayList<FontDetailItemPHP> response) {
                isLoading = false;
                recyclerView.refreshComplete();
                // An empty first page is treated as bad data and shows the retry overlay; page
                // stays at 1.
                if (response.size() == 0) {
                    showWrongDataView();
                    return;
                }

                // Same three-pass reconciliation as in doLoadMore: drop entries with missing
                // files, drop entries whose dates differ from the server, and mark the remaining
                // matches.
                ArrayList<FontItem> items = LocalFontDb.getInstance().getLocalFontsByOtherCreator(UserSession.getInstance().getUserId() + "");
                for (FontItem mFontItem : items.toArray(new FontItem[items.size()])) {
                    File file = new File(mFontItem.getDownloadTypefacePath());
                    if (!file.exists()) {
                        items.remove(mFontItem);
                        LocalFontDb.getInstance().deleteLocalFont(UserConfig.getInstance().userId, mFontItem.fontId);
                    }
                }
                for (FontItem mFontItem : items.toArray(new FontItem[items.size()])) {
                    for (FontDetailItemPHP curFont : response) {
                        if (curFont.getZiku_id() == NumberUtils.parseIntOrZero(mFontItem.fontId)) {
                            if (curFont.getDate() != mFontItem.getTTFUpdateDate()) {
                                items.remove(mFontItem);
                                LocalFontDb.getInstance().deleteLocalFont(UserSession.getInstance().getUserId() + "", mFontItem.fontId);
                            }
                        }
                    }
                }
                for (FontDetailItemPHP curFont : response) {
                    for (FontItem mFontItem : items) {
                        if (curFont.getZiku_id() == NumberUtils.parseIntOrZero(mFontItem.fontId)) {
                            curFont.setStatus(2);
                            curFont.setLocalPath(mFontItem.getDownloadTypefacePath());
                        }
                    }
                }

                page++;
                if (response.size() < 20) {
                    recyclerView.setNoMore(true);
                    recyclerView.setNoMoreHint("—— 我是底线 ——");
                }
                // Clears and refills the same list object rather than assigning a new one.
                data.clear();
                data.addAll(response);
                adapter.setItems(data);
                adapter.notifyDataSetChanged();
                // Hides whichever overlay was up, such as the loading view shown from onCreate or
                // a retry.
                showNormalView();
                getDownloadState();
            }

            @Override
            public void onFailure(String error) {
                recyclerView.refreshComplete();
                // Failure only takes over the screen when nothing was loaded before; otherwise the
                // old rows stay and a toast is shown.
                if (data.size() == 0) {
                    showWrongDataView();
                } else {
                    ToastUtils.showResIdWithDuration(FontCategoryActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                }
                isLoading = false;
            }
        });
    }

    // 列表项操作回调
    private FontItemAdapter.OnItemActionListener itemListener = new FontItemAdapter.OnItemActionListener() {
        // Dispatches on the adapter's action code: 1 opens details, 2 buys, 3 downloads and 4 uses
        // the font. completed() also calls this directly with 4 for a font that just finished
        // downloading.
        @Override
        public void onItemAction(FontDetailItemPHP detail, int type, int position) {
            switch (type) {
                case 1:
                    // The detail screen is opened only after storage permission is granted; a
                    // refusal does nothing.
                    PermissionDialogHelper.requestPermission(
                            FontCategoryActivity.this,
                            "请授予存储权限",
                            "查看字体详情需要读取本地文件预览字形",
                            new PermissionDialogHelper.PermissionCallback() {
                                @Override
                                public void onResult(boolean granted) {
                                    if (granted) {
                                        // Cleared before startActivity so a download finishing
                                        // before onPause runs cannot auto-apply a font and close
                                        // this screen.
                                        isActivityVisible = false;
                                        Intent intent = new Intent(FontCategoryActivity.this, FontDetailPublicActivity.class);
                                        intent.putExtra("font_id", String.valueOf(detail.getZiku_id()));
                                        intent.putExtra("from_market", "true");
                                        startActivity(intent);
                                    }
                                }
                            },
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    );
                    break;
                case 2:
                    AnalyticsEvents.reportEvent(FontCategoryActivity.this, null, 177);
                    // The bean carries id, name, price and preview picture to the payment screen.
                    // Request code 10000 is matched in onActivityResult.
                    Intent intent = new Intent(FontCategoryActivity.this, ActivityPayment.class);
                    TypefaceBean bean = new TypefaceBean();
                    bean.setZikuId(detail.getZiku_id() + "");
                    bean.setZikuName(detail.getZiku_name());
                    bean.setFontPrice(detail.getPrice() + "");
                    bean.setZikuBigPic(detail.getTmpic());
                    intent.putExtra("typefaceBean", bean);
                    startActivityForResult(intent, 10000);
                    break;
                case 3:
                    if (!NetworkState.isNetworkAvailable(FontCategoryActivity.this)) {
                        ToastUtils.showResIdWithDuration(FontCategoryActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // Remembered so that completed() applies this font automatically once its
                    // download finishes.
                    lastSelectedFontId = detail.getZiku_id();
                    onItemDownloadFont(detail, position);
                    break;
                case 4:
                    lastSelectedFontId = detail.getZiku_id();
                    AnalyticsEvents.reportEvent(FontCategoryActivity.this, null, 178);
                    // Publishes the chosen font as a type-1 FontMessageEvent, then closes with
                    // result code 10000 so the caller knows a font was picked.
                    EventHelper.eventPost(new FontMessageEvent<>(1, detail));
                    setResult(10000);
                    finish();
                    break;
            }
        }
    };

    /**
     * Marks the row as status 4 with 0 progress. It resolves the font's download data only when
     * the row's view holder is currently bound; otherwise it stops after the model change.
     */
    private void onItemDownloadFont(final FontDetailItemPHP detail, final int position) {
        detail.setStatus(4);
        detail.setProgress(0);
        LogUtil.logWarning("qHp", "回调位置 = " + position);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position + 1);
        LogUtil.logWarning("qHp", "holder = " + holder + "    holder.itemView = " + (holder != null ? holder.itemView : null));
        if (holder != null && holder.itemView != null) {
            adapter.updateStatusProgress(holder.itemView, 0, 4, detail.getZiku_id() + "");

            // The list entry has no usable file data, so the full FontItem is fetched by id first;
            // a null result or a failure puts the row back to status 1.
            FontRepository.getInstance().fetchFontById(detail.getZiku_id() + "", new ResultCallback<FontItem>() {
                @Override
                public void onSuccess(FontItem response) {
                    // The callback can arrive after the activity has gone, and then it touches no
                    // views.
                    if (!ActivityStack.isActivityAlive(FontCategoryActivity.this)) {
                        return;
                    }
                    if (response == null) {
                        detail.setStatus(1);
                        detail.setProgress(0);
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position + 1);
                        if (holder != null) {
                            adapter.updateStatusProgress(holder.itemView, 0, 1, detail.getZiku_id() + "");
                        }
                    } else {
                        // Storing the ttf URL on the row lets getDownloadState and
                        // removeDownloadCallback find this download later by its normalized URL.
                        detail.setTtf_url(response.getTtfPath());
                        FileDownload download = new FileDownload(response);
                        // The listener is registered before the task is enqueued, so its first
                        // progress event already has a receiver.
                        FontDownloadManager.getInstance().registerCallback(download.getDownloadUrl(), new ActivityDownloadCallback(download, position, FontCategoryActivity.this));
                        FontDownloadManager.getInstance().enqueue(download);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (!ActivityStack.isActivityAlive(FontCategoryActivity.this)) {
                        return;
                    }
                    detail.setStatus(1);
                    detail.setProgress(0);
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position + 1);
                    if (holder != null) {
                        adapter.updateStatusProgress(holder.itemView, 0, 1, detail.getZiku_id() + "");
                    }
                }
            });
        }
    }

    /**
     * For each row, looks up an active download under the normalized ttf URL, copies its progress
     * and status into the row, and attaches a fresh listener bound to that row's index in data.
     */
    private void getDownloadState() {
        for (int i = 0; i < data.size(); i++) {
            FontDetailItemPHP curFont = data.get(i);
            String url = FontDownloadManager.normalizeUrl(curFont.getTtf_url());
            FileDownload download = FontDownloadManager.getDownloads().get(url);
            if (download != null) {
                FontItem item = download.getItem();
                curFont.setProgress(item.progress);
                curFont.setStatus(item.statusDownload);
                FontDownloadManager.getInstance().registerCallback(download.getDownloadUrl(), new ActivityDownloadCallback(download, i, this));
            }
        }
    }

    /**
     * Unregisters, for each row's URL, only listeners tagged "FontCategoryActivity". Listeners
     * another screen registered for the same font stay in place.
     */
    private void removeDownloadCallback() {
        if (FontDownloadManager.getInstance().getCallbackCount() > 0) {
            for (FontDetailItemPHP mCurData : data) {
                String url = FontDownloadManager.normalizeUrl(mCurData.getTtf_url());
                DownloadListener downloadListener = FontDownloadManager.getInstance().getCallbacks().get(url);
                if (downloadListener != null && "FontCategoryActivity".equals(downloadListener.getPath())) {
                    FontDownloadManager.getInstance().unregisterCallback(url);
                }
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so a listener kept by the download manager does
     * not keep a closed screen alive. Each handler writes the row model in data first. It then
     * updates the bound row only when the holder exists and the download is in the state that
     * event expects: 3 for progress, 4 for start, 2 for completion and 1 for error.
     */
    private static class ActivityDownloadCallback extends DownloadListener {
        private final WeakReference<FontCategoryActivity> activityRef;
        private FileDownload download;
        private int position;

        ActivityDownloadCallback(FileDownload download, int position, FontCategoryActivity activity) {
            activityRef = new WeakReference<>(activity);
            FontCategoryActivity act = activityRef.get();
            // A WeakReference that is already cleared never comes back, so a listener built here
            // without an activity also returns early from every handler, even with its fields
            // unset.
            if (act == null) return;

            // This tag is what removeDownloadCallback checks to recognise listeners owned by this
            // screen.
            setPath("FontCategoryActivity");
            this.download = download;
            this.position = position;
            if (position >= 0) {
                RecyclerView.ViewHolder holder = act.recyclerView.
                        findViewHolderForAdapterPosition(position + 1);
                if (holder != null && holder.itemView != null) {
                    // When attaching to a download that is already running, the row is brought up
                    // to its current percentage at once instead of waiting for the next progress
                    // event.
                    if (download.getDownloadState() == 3) {
                        FontItem item = download.getItem();
                        item.progress = download.getProgress();
                        item.statusDownload = download.getDownloadState();
                        act.adapter.updateStatusProgress(holder.itemView,
                                download.getProgress(),
                                download.getDownloadState(), item.fontId);
                    }
                }
            }
        }

        /**
         * Stores the percentage on the row model even when the row is off screen, so a later
         * rebind shows the right value.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onPercent(int percent) {
            FontCategoryActivity act = activityRef.get();
            if (act == null) return;

            if (position >= 0) {
                act.data.get(position).setProgress(percent);
                RecyclerView.ViewHolder holder = act.recyclerView.
                        findViewHolderForAdapterPosition(position + 1);
                if (holder != null && holder.itemView != null) {
                    if (download.getDownloadState() == 3) {
                        FontItem item = download.getItem();
                        item.progress = percent;
                        item.statusDownload = download.getDownloadState();
                        act.adapter.updateStatusProgress(holder.itemView,
                                percent,
                                download.getDownloadState(), item.fontId);
                    }
                }
            }
        }

        /**
         * Resets the row to 0 and redraws it only while the download reports state 4.
         */
        @Override
        public void onStart() {
            FontCategoryActivity act = activityRef.get();
            if (act == null) return;

            if (position >= 0) {
                act.data.get(position).setProgress(0);
                RecyclerView.ViewHolder holder = act.recyclerView.
                        findViewHolderForAdapterPosition(position + 1);
                if (holder != null && holder.itemView != null) {
                    if (download.getDownloadState() == 4) {
                        FontItem item = download.getItem();
                        item.progress = 0;
                        item.statusDownload = download.getDownloadState();
                        act.adapter.updateStatusProgress(holder.itemView,
                                0,
                                download.getDownloadState(), item.fontId);
                    }
                }
            }
        }

        /**
         * Marks the row as downloaded with its local path and download time, then rebinds it. It
         * may also apply the font right away.
         */
        @Override
        public void completed(BaseDownloadTask task) {
            FontCategoryActivity act = activityRef.get();
            if (act == null) return;

            if (position >= 0) {
                act.data.get(position).setProgress(100);
                act.data.get(position).setStatus(2);
                act.data.get(position).setLocalPath(download.getLocalTTFPath());
                act.data.get(position).setFontDownloadTime(download.getItem().fontDownloadTime);
                RecyclerView.ViewHolder holder = act.recyclerView.
                        findViewHolderForAdapterPosition(position + 1);
                if (holder != null && holder.itemView != null) {
                    if (download.getDownloadState() == 2) {
                        FontItem item = download.getItem();
                        item.progress = 100;
                        item.statusDownload = download.getDownloadState();
                        act.adapter.updateStatusProgress(holder.itemView,
                                100,
                                download.getDownloadState(), item.fontId);
                        // A full rebind after the targeted update, so the parts of the row that
                        // depend on the local path are refreshed too.
                        act.adapter.notifyItemChanged(position + 1);
                    }
                }
            }
            FontItem item = download.getItem();
            // Auto-applies only when the screen is in front and this is the font the user last
            // tapped. Example: tap download for font 12, then for font 15; when 12 finishes
            // nothing is applied, and when 15 finishes the screen closes with it.
            if (act.itemListener != null && act.isActivityVisible
                    && act.lastSelectedFontId == Integer.valueOf(item.fontId)) {
                // A new FontDetailItemPHP is built from the finished FontItem so action 4 posts
                // the local path and file URL, not the list row's older values.
                FontDetailItemPHP itemPHP = new FontDetailItemPHP();
                itemPHP.setZiku_id(Integer.valueOf(item.fontId));
                itemPHP.setZiku_name(item.fontName);
                itemPHP.setTmpic(item.getNamePic());
                itemPHP.setFontDownloadTime(item.fontDownloadTime);
                itemPHP.setTtfurl(item.ttfPath);
                itemPHP.setLocalPath(download.getLocalTTFPath());
                act.itemListener.onItemAction(itemPHP, 4, position);
            }
        }

        /**
         * Puts the row back to status 1 with 0 progress so the download button is offered again;
         * the view changes only if the download reports state 1.
         */
        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            FontCategoryActivity act = activityRef.get();
            if (act == null) return;

            if (position >= 0) {
                act.data.get(position).setStatus(1);
                act.data.get(position).setProgress(0);
                RecyclerView.ViewHolder holder = act.recyclerView.
                        findViewHolderForAdapterPosition(position + 1);
                if (holder != null && holder.itemView != null) {
                    if (download.getDownloadState() == 1) {
                        FontItem item = download.getItem();
                        item.progress = 0;
                        item.statusDownload = download.getDownloadState();
                        act.adapter.updateStatusProgress(holder.itemView,
                                0,
                                download.getDownloadState(), item.fontId);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both overlays share one retry handler.
            case R.id.activity_font_market_back: {
                onBackPressed();
                break;
            }
            case R.id.activity_font_market_data_bad_rl:
            case R.id.activity_font_market_no_net_rl: {
                // When still offline, the loading view shows for 500 ms before the no-network
                // overlay returns, so a tap gives visible feedback.
                if (NetworkState.isNetworkAvailable(this)) {
                    loadData(true);
                } else {
                    showLoadingViewOld();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoNetworkView();
                        }
                    }, 500);
                }
                break;
            }
        }
    }

    /**
     * Hides all three overlays and shows the list.
     */
    private void showNormalView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    /**
     * Hides the list and the other two overlays and shows the loading overlay.
     */
    private void showLoadingViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    /**
     * Hides the list and the other two overlays and shows the no-network overlay.
     */
    private void showNoNetworkView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        wrongDataView.setVisibility(View.GONE);
    }

    /**
     * Hides the list and the other two overlays and shows the bad-data overlay.
     */
    private void showWrongDataView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a payment result that returns 10000 with a "ziku_id" extra; the download
        // then starts automatically, but only on Wi-Fi.
        if (requestCode == 10000 && resultCode == 10000 && data != null && data.getExtras() != null) {
            if (NetworkState.isWifiConnectingOrConnected(this)) {
                String ziku_id = data.getExtras().getString("ziku_id");
                for (int i = 0; i < this.data.size(); i++) {
                    final FontDetailItemPHP detail = this.data.get(i);
                    // The row must already be marked paid (is_pay 1), as
                    // onEventMainThread(MainMyFontsWrittenItem) does; the first match is
                    // downloaded after a 300 ms delay posted on the list.
                    if (TextUtils.equals(ziku_id, detail.getZiku_id() + "")
                            && detail.getIs_pay() == 1) {
                        final int position = i;
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onItemDownloadFont(detail, position);
                            }
                        }, 300);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers handlers for MainMyFontsWrittenItem and CloseFontEvent, the parameter types of
        // the two onEventMainThread methods below.
        EventHelper.register(this,
                new EventHandler[]{new FontCategoryEventHandler(this, MainMyFontsWrittenItem.class),
                        new FontCategoryFontEventHandler(this, CloseFontEvent.class)});
    }

    /**
     * Marks the first row with a matching id as paid, takes its file URL from the first ttfurl
     * entry, stores the order date and rebinds the list.
     */
    public void onEventMainThread(MainMyFontsWrittenItem fontItem) {
        for (int i = 0; i < data.size(); i++) {
            FontDetailItemPHP mCurData = data.get(i);
            if (!TextUtils.equals(mCurData.getZiku_id() + "", fontItem.getZiku_id())) {
                continue;
            }
            mCurData.setIs_pay(1);
            mCurData.setTtf_url(fontItem.getTtfurl().get(0));
            mCurData.setOrder_date(fontItem.getOrder_date());
            adapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * Closes with result 10000 only for a type-1 event naming this class's simple name,
     * "FontCategoryActivity"; other close events are ignored.
     */
    public void onEventMainThread(CloseFontEvent event) {
        if (event.getType() == 1
                && TextUtils.equals(FontCategoryActivity.class.getSimpleName(), event.getName())) {
            setResult(10000);
            finish();
        }
    }

    @Override
    public void unbindEventByQsPlugin() {
        // Undoes bindEventByQsPlugin, so neither event handler runs after unbinding.
        EventHelper.unregister(this);
    }
}
