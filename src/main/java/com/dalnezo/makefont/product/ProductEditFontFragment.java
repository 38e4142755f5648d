/*
 * Lets the user pick the font for a product being edited from three paged lists: the user's own
 * fonts, server fonts merged with downloaded ones recorded in LocalFontDao, and imported fonts
 * from FontRepository. The mine and local lists load on BackgroundExecutor, and their results are
 * posted back through QsThreadPollHelper, where the item whose id equals the edited product's font
 * id is marked selected. When a tapped item has isSelected set, selection is cleared in the other
 * lists and the item goes to ProductEditActivity.fontClick. Tapping another mine or local item
 * fetches its detail and downloads it instead. DownloadProgressListener instances redraw rows as
 * downloads advance, and those tagged by this fragment are unregistered in onDestroy.
 */
package com.dalnezo.makefont.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commbean.FontDetailItemPHP;
import com.dalnezo.makefont.common.http.HttpHelper;
import com.dalnezo.makefont.common.thread.BackgroundExecutor;
import com.dalnezo.makefont.createrttf.db.LocalFontDao;
import com.dalnezo.makefont.main.event.FontUsingEvent;
import com.dalnezo.makefont.manager.BaseDownloadListener;
import com.dalnezo.makefont.manager.DownloadManager;
import com.dalnezo.makefont.manager.FontApi;
import com.dalnezo.makefont.manager.FontDetailCallback;
import com.dalnezo.makefont.manager.FontRepository;
import com.dalnezo.makefont.manager.UserSession;
import com.dalnezo.makefont.util.FontTipHelper;
import com.dalnezo.makefont.util.NetworkUtil;
import com.dalnezo.makefont.util.StatisticsHelper;
import com.dalnezo.makefont.util.text.StringUtil;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.FontItemList;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.product.pagerlayoutmanager.PagerGridLayoutManager;
import com.dalnezo.makefont.product.pagerlayoutmanager.PagerSnapHelper;
import com.dalnezo.makefont.product.view.ProductEditIndicatorView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements OnClickListener itself; onClick dispatches on view id for the market entry, the three
 * tab buttons and the retry panels.
 */
public class ProductEditFontFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host context captured in onAttach and used for intents, statistics, FontRepository and
     * FontTipHelper calls, so those paths assume the fragment is attached.
     */
    private Context context;
    private View withoutMyFontLayout;
    private View mineLayout;
    private View mineContentView;
    private RelativeLayout mineLoadingView;
    private RelativeLayout mineNoNetworkView;
    private RelativeLayout mineWrongDataView;
    private RecyclerView mineRecyclerView;
    private FontListAdapter mineAdapter;
    private ProductEditIndicatorView mineIndicatorView;
    private View localLayout;
    private View localContentView;
    private RelativeLayout localLoadingView;
    private RelativeLayout localNoNetworkView;
    private RelativeLayout localWrongDataView;
    private RecyclerView localRecyclerView;
    private FontListAdapter localAdapter;
    private PagerGridLayoutManager localLayoutManager;
    private ProductEditIndicatorView localIndicatorView;
    private View importLayout;
    private View importDivider;
    private FontListAdapter importAdapter;
    private PagerGridLayoutManager importLayoutManager;
    private ProductEditIndicatorView importIndicatorView;
    private TextView mineButton;
    private TextView localButton;
    private TextView importButton;

    /**
     * Backing lists for the three adapters. Each is handed to its adapter with setData, then
     * mutated in place (selection flags, download status, progress) and followed by refresh to
     * redraw.
     */
    private ArrayList<FontItem> mineData = new ArrayList<>();
    private ArrayList<FontItem> localData = new ArrayList<>();
    private ArrayList<FontItem> importData = new ArrayList<>();

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_product_edit_font;
    }

    /**
     * Handles taps in the mine list. A selected item becomes the chosen font: each of the other
     * two lists has at most its first selected item cleared, since the loops stop at the first
     * hit, and that adapter is refreshed only if something changed. An unselected item is fetched
     * and downloaded instead.
     */
    private FontListAdapter.FontItemListener mineFontListener = new FontListAdapter.FontItemListener() {
        @Override
        public void onFontItemClick(final FontItem fontItem, final View view) {
            if (fontItem.isSelected) {
                boolean select = false;
                for (FontItem item : localData) {
                    if (item.isSelected) {
                        item.isSelected = false;
                        select = true;
                        break;
                    }
                }
                if (select) {
                    localAdapter.refresh();
                }
                select = false;
                for (FontItem item : importData) {
                    if (item.isSelected) {
                        item.isSelected = false;
                        select = true;
                        break;
                    }
                }
                if (select) {
                    importAdapter.refresh();
                }
                if (getActivity() instanceof ProductEditActivity) {
                    ((ProductEditActivity) getActivity()).fontClick(fontItem);
                }
            } else {
                // Status 4 with progress 0 is drawn on the row immediately while the detail
                // request runs; both the null-detail and failure paths below reset the row to
                // status 1.
                fontItem.statusDownload = 4;
                fontItem.progress = 0;
                mineAdapter.updateItemStatus(view, 0, 4, fontItem.fontId);
                FontRepository.getInstance().getFontDetail(fontItem.fontId, new FontDetailCallback<FontItem>() {
                    @Override
                    public void onSuccess(FontItem item) {
                        if (item == null) {
                            fontItem.statusDownload = 1;
                            fontItem.progress = 0;
                            mineAdapter.updateItemStatus(view, 0, 1, fontItem.fontId);
                        } else {
                            // The index is looked up in mineData when the callback fires, and
                            // DownloadProgressListener uses it as the adapter position to find the
                            // row. The detail item returned by the repository, not the tapped one,
                            // is what gets downloaded.
                            startDownload(true, item, mineData.indexOf(fontItem));
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        fontItem.statusDownload = 1;
                        fontItem.progress = 0;
                        mineAdapter.updateItemStatus(view, 0, 1, fontItem.fontId);
                    }
                });
            }
        }
    };
    /**
     * Same flow as the mine listener, mirrored for the local list: it clears selections in the
     * mine and import lists, or it fetches the detail and starts a download with isMine false.
     */
    private FontListAdapter.FontItemListener localFontListener = new FontListAdapter.FontItemListener() {
        @Override
        public void onFontItemClick(final FontItem fontItem, final View view) {
            if (fontItem.isSelected) {
                boolean select = false;
                for (FontItem item : mineData) {
                    if (item.isSelected) {
                        item.isSelected = false;
                        select = true;
                        break;
                    }
                }
                if (select) {
                    mineAdapter.refresh();
                }
                select = false;
                for (FontItem item : importData) {
                    if (item.isSelected) {
                        item.isSelected = false;
                        select = true;
                        break;
                    }
                }
                if (select) {
                    importAdapter.refresh();
                }
                if (getActivity() instanceof ProductEditActivity) {
                    ((ProductEditActivity) getActivity()).fontClick(fontItem);
                }
            } else {
                fontItem.statusDownload = 4;
                fontItem.progress = 0;
                localAdapter.updateItemStatus(view, 0, 4, fontItem.fontId);
                FontRepository.getInstance().getFontDetail(fontItem.fontId, new FontDetailCallback<FontItem>() {
                    @Override
                    public void onSuccess(FontItem item) {
                        if (item == null) {
                            fontItem.statusDownload = 1;
                            fontItem.progress = 0;
                            localAdapter.updateItemStatus(view, 0, 1, fontItem.fontId);
                        } else {
                            startDownload(false, item, localData.indexOf(fontItem));
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        fontItem.statusDownload = 1;
                        fontItem.progress = 0;
                        localAdapter.updateItemStatus(view, 0, 1, fontItem.fontId);
                    }
                });
            }
        }
    };
    /**
     * Only the selected branch exists for imported fonts. An unselected imported item gets no
     * status change and no download; a selected one clears the mine and local selections and goes
     * to the activity.
     */
    private FontListAdapter.FontItemListener importFontListener = new FontListAdapter.FontItemListener() {
        @Override
        public void onFontItemClick(FontItem fontItem, final View view) {
            if (fontItem.isSelected) {
                boolean select = false;
                for (FontItem item : mineData) {
                    if (item.isSelected) {
                        item.isSelected = false;
                        select = true;
                        break;
                    }
                }

                if (select) {
                    mineAdapter.refresh();
                }
                select = false;
                for (FontItem item : localData) {
                    if (item.isSelected) {
                        item.isSelected = false;
                        select = true;
                        break;
                    }
                }
                if (select) {
                    localAdapter.refresh();
                }
                if (getActivity() instanceof ProductEditActivity) {
                    ((ProductEditActivity) getActivity()).fontClick(fontItem);
                }
            }
        }
    };
    /**
     * Keeps the dots under the mine grid in step with the page the layout manager reports; the
     * local and import listeners below do the same for their own lists.
     */
    private PagerGridLayoutManager.PageListener minePageListener = new PagerGridLayoutManager.PageListener() {
        @Override
        public void onPageSelected(int pageIndex) {
            mineIndicatorView.setCurrentPage(pageIndex);
        }

        @Override
        public void onPageReleased(int pageIndex) {

        }
    };
    private PagerGridLayoutManager.PageListener localPageListener = new PagerGridLayoutManager.PageListener() {
        @Override
        public void onPageSelected(int pageIndex) {
            localIndicatorView.setCurrentPage(pageIndex);
        }

        @Override
        public void onPageReleased(int pageIndex) {

        }
    };

    private PagerGridLayoutManager.PageListener importPageListener = new PagerGridLayoutManager.PageListener() {
        @Override
        public void onPageSelected(int pageIndex) {
            importIndicatorView.setCurrentPage(pageIndex);
        }

        @Override
        public void onPageReleased(int pageIndex) {

        }
    };

    @Override
    public void bindEventByQsPlugin() {
        // Registers one handler per event type for this fragment. unbindEventByQsPlugin removes
        // them all, so the two calls must stay paired across the lifecycle.
        EventHelper.register(this, new EventHandler[]{new MyFontsEventHandler(this, MainMyFontsWrittenItem.class),
                new FontChangeEventHandler(this, FontChangeEvent.class),
                new FontUsingEventHandler(this, FontUsingEvent.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View contentView = super.initView(inflater, container);
        withoutMyFontLayout = contentView.findViewById(R.id.fragment_note_edit_font_mine_no_font);

        mineLayout = contentView.findViewById(R.id.fragment_note_edit_font_mine_layout);
        mineRecyclerView = (RecyclerView) contentView.findViewById(R.id.fragment_note_edit_font_mine_rv);
        // List sizes are turned into indicator page counts elsewhere by dividing by 4, so these
        // grid arguments and those divisions must change together.
        PagerGridLayoutManager mineLayoutManager = new PagerGridLayoutManager(2, 2, 1);
        mineLayoutManager.setInfinite(false);
        mineLayoutManager.setPageListener(minePageListener);
        mineRecyclerView.setLayoutManager(mineLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mineRecyclerView);
        mineAdapter = new FontListAdapter();
        mineAdapter.setItemListener(mineFontListener);
        mineRecyclerView.setAdapter(mineAdapter);

        mineIndicatorView = (ProductEditIndicatorView) contentView.findViewById(R.id.fragment_note_edit_font_mine_indicator);

        mineContentView = contentView.findViewById(R.id.fragment_note_edit_font_mine_content);
        mineLoadingView = (RelativeLayout) contentView.findViewById(R.id.fragment_note_edit_font_mine_waiting);
        mineNoNetworkView = (RelativeLayout) contentView.findViewById(R.id.fragment_note_edit_font_mine_no_net_rl);
        mineNoNetworkView.setOnClickListener(this);
        mineWrongDataView = (RelativeLayout) contentView.findViewById(R.id.fragment_note_edit_font_mine_data_bad_rl);
        mineWrongDataView.setOnClickListener(this);

        localLayout = contentView.findViewById(R.id.fragment_note_edit_font_local_layout);
        localRecyclerView = (RecyclerView) contentView.findViewById(R.id.fragment_note_edit_font_local_rv);
        localLayoutManager = new PagerGridLayoutManager(2, 2, 1);
        localLayoutManager.setInfinite(false);
        localLayoutManager.setPageListener(localPageListener);
        localRecyclerView.setLayoutManager(localLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(localRecyclerView);
        localAdapter = new FontListAdapter();
        localAdapter.setItemListener(localFontListener);
        localRecyclerView.setAdapter(localAdapter);

        localIndicatorView = (ProductEditIndicatorView) contentView.findViewById(R.id.fragment_note_edit_font_local_indicator);

        localContentView = contentView.findViewById(R.id.fragment_note_edit_font_local_content);
        localLoadingView = (RelativeLayout) contentView.findViewById(R.id.fragment_note_edit_font_local_waiting);
        localNoNetworkView = (RelativeLayout) contentView.findViewById(R.id.fragment_note_edit_font_local_no_net_rl);
        localNoNetworkView.setOnClickListener(this);
        localWrongDataView = (RelativeLayout) contentView.findViewById(R.id.fragment_note_edit_font_local_data_bad_rl);
        localWrongDataView.setOnClickListener(this);

        importDivider = contentView.findViewById(R.id.fragment_note_edit_font_import_divider);
        importLayout = contentView.findViewById(R.id.fragment_note_edit_font_import_layout);
        // The import recycler view is kept only as a local; its layout manager is stored in a
        // field because onImportFont scrolls it later.
        RecyclerView importRecyclerView = (RecyclerView) contentView.findViewById(R.id.fragment_note_edit_font_import_rv);
        importLayoutManager = new PagerGridLayoutManager(2, 2, 1);
        importLayoutManager.setInfinite(false);
        importLayoutManager.setPageListener(importPageListener);
        importRecyclerView.setLayoutManager(importLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(importRecyclerView);
        importAdapter = new FontListAdapter();
        importAdapter.setItemListener(importFontListener);
        importRecyclerView.setAdapter(importAdapter);

        importIndicatorView = (ProductEditIndicatorView) contentView.findViewById(R.id.fragment_note_edit_font_import_indicator);

        mineButton = (TextView) contentView.findViewById(R.id.fragment_note_edit_font_mine_tv);
        localButton = (TextView) contentView.findViewById(R.id.fragment_note_edit_font_local_tv);
        importButton = (TextView) contentView.findViewById(R.id.fragment_note_edit_font_import_tv);
        // The market entry, the three tab buttons and the retry panels all route to onClick below.
        contentView.findViewById(R.id.fragment_note_edit_font_market).setOnClickListener(this);
        mineButton.setOnClickListener(this);
        localButton.setOnClickListener(this);
        importButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity exists because each loader's selection step reads the
        // edited product from the host activity through getCurrentFontId.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the download listeners this fragment registered, so DownloadManager no longer
        // holds them; the listeners also reference the fragment only weakly.
        removeDownloadCallback();
    }

    @Override
    public void onClick(View v) {
        // The statistics ids passed to recordClick are opaque codes and are kept as they are.
        switch (v.getId()) {
            case R.id.fragment_note_edit_font_market:
                StatisticsHelper.recordClick(getActivity(), null, 176);
                startActivity(new Intent(context, FontMarketActivity.class));
                break;
            case R.id.fragment_note_edit_font_mine_tv:
                StatisticsHelper.recordClick(context, null, 139);
                showMineFont();
                break;
            case R.id.fragment_note_edit_font_local_tv:
                StatisticsHelper.recordClick(context, null, 140);
                // Inline equivalent of showMineFont and showImportFont for the local tab: one
                // layout visible, its button highlighted, the other two grey. The delayed
                // runnables in the event handlers reach this branch through
                // localButton.performClick.
                mineLayout.setVisibility(View.GONE);
                localLayout.setVisibility(View.VISIBLE);
                importLayout.setVisibility(View.GONE);
                mineButton.setTextColor(getResources().getColor(R.color.gray_666666));
                localButton.setTextColor(getResources().getColor(R.color.blue_5796CC));
                importButton.setTextColor(getResources().getColor(R.color.gray_666666));
                break;
            case R.id.fragment_note_edit_font_import_tv:
                showImportFont();
                break;
            // Both retry panels of the mine list reload it; loadMyFont switches the panel back to
            // the loading view first.
            case R.id.fragment_note_edit_font_mine_data_bad_rl:
                loadMyFont();
                break;
            case R.id.fragment_note_edit_font_mine_no_net_rl:
                loadMyFont();
                break;
            // The local no-network and wrong-data panels share one retry that reloads the server
            // list and re-merges it with the database.
            case R.id.fragment_note_edit_font_local_no_net_rl:
            case R.id.fragment_note_edit_font_local_data_bad_rl:
                loadLocalFont();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for later use by loaders and helpers that need a Context outside the view
        // callbacks.
        this.context = context;
    }

    /**
     * Selects an imported font by name; onImportFont ignores a null or empty name.
     */
    public void onEvent(FontUsingEvent event) {
        LogUtil.info("ProductEditFontFragment", "onEvent(OnImportFontUsing)....fontName:" + event.fontItem.fontName);
        onImportFont(event.fontItem.fontName);
    }

    /**
     * Re-syncs state on every start, once the local list has loaded and its view exists. A local
     * item becomes status 2 when LocalFontDao lists its id for this user and its typeface file
     * exists on disk. The import list and tab are also rechecked, and the tip state decides
     * whether the import tab is brought forward.
     */
    @Override
    public void onStart() {
        super.onStart();
        //更新本页面所有的localFonts状态
        if (localData.size() > 0 && localRecyclerView != null) {
            boolean isNeedRefresh = false;
            ArrayList<FontItem> localFonts = LocalFontDao.getInstance().getLocalFonts(UserSession.getInstance().getUserId() + "");
            for (FontItem item : localData) {
                for (ModelBaseFont fontItem : localFonts) {
                    if (item.fontId.equals(fontItem.fontId) && new File(fontItem.getDownloadTypefacePath()).exists()) {
                        item.statusDownload = 2;
                        isNeedRefresh = true;
                    }
                }
            }
            if (isNeedRefresh)
                localAdapter.refresh();
            // Re-attaches progress listeners for local items whose downloads are still present in
            // DownloadManager's map.
            getDownloadState(false);
        }
        // The import list is reloaded only when the repository's count differs from the one shown,
        // for example 3 shown and 2 returned. If it is now empty, the mine tab is shown, because
        // loadImportFont has just hidden the import tab button.
        if (FontRepository.getInstance().getImportFonts(context).size() != importData.size()) {
            loadImportFont();
            if (importData.size() == 0) {
                showMineFont();
            }
        }
        int uid = UserSession.getInstance().getUserId();
        // When FontTipHelper reports state 1 for this user, the import tab is brought forward and
        // the activity is asked to show its tip.
        if (new FontTipHelper(context).getTipState(uid) == 1) {
            showImportFont();
            if (getActivity() instanceof ProductEditActivity) {
                ((ProductEditActivity) getActivity()).showFontTip();
            }
        }
    }

    /**
     * Adds a newly written font to the local list unless an item with the same id is already
     * there. Only the first TTF URL is kept as ttfPath, and the list is re-sorted so the new item
     * lands by its download time.
     */
    public void onEventMainThread(MainMyFontsWrittenItem event) {
        for (FontItem item : localData) {
            if (item.fontId.equals(event.getZiku_id())) {
                return;
            }
        }
        FontItem item = new FontItem();
        item.fontId = event.getZiku_id();
        item.fontName = event.getZiku_name();
        item.setNamePic(event.getTmpic());
        item.orderTime = event.getFontDownloadTime();
        if (event.getTtfurl() != null && event.getTtfurl().size() > 0) {
            item.ttfPath = (String) event.getTtfurl().get(0);
        }
        localData.add(item);
        sortLocalData();
        localAdapter.setData(localData);
        localAdapter.refresh();
    }

    /**
     * Handles font-change events of type 1 only. The payload is a FontItem or a FontDetailItemPHP,
     * and either way the font is found in localData by id or added. The event ends with that font
     * selected in the local list, the local tab shown and the activity notified.
     */
    public void onEventMainThread(FontChangeEvent event) {
        if (event.getType() == 1) {
            Object object = event.getT();
            FontItem select = null;
            String id = null;
            FontItem fontItemPHP = null;
            if (object instanceof FontItem) {
                fontItemPHP = (FontItem) object;
                id = fontItemPHP.fontId;
                for (FontItem localItem : localData) {
                    if (localItem.fontId.equals(id)) {//判断本地是否存在该字体，存在则选中该字体
                        select = localItem;
                        break;
                    }
                }
                if (select == null) {
                    select = fontItemPHP;
                    localData.add(select);
                    sortLocalData();
                    localAdapter.setData(localData);
                }
            } else if (object instanceof FontDetailItemPHP) {
                FontDetailItemPHP fontDetail = (FontDetailItemPHP) object;
                id = fontDetail.getZiku_id() + "";
                for (FontItem localItem : localData) {
                    if (localItem.fontId.equals(id)) {//判断本地是否存在该字体，存在则选中该字体
                        select = localItem;
                        break;
                    }
                }
                // A detail payload is converted into a FontItem marked status 2, with ttfPath
                // taken directly from the detail's TTF URL.
                if (select == null) {
                    select = new FontItem();
                    select.fontId = id;
                    select.fontName = fontDetail.getZiku_name();
                    select.setNamePic(fontDetail.getTmpic());
                    select.orderTime = fontDetail.getFontDownloadTime();
                    select.ttfPath = fontDetail.getTtfurl();
                    select.statusDownload = 2;
                    localData.add(select);
                    sortLocalData();
                    localAdapter.setData(localData);
                }
            }

            // Any other payload type leaves select null, and the event changes nothing.
            if (select == null) {
                return;
            }
            boolean refresh = false;
            for (FontItem mineItem : mineData) {
                if (mineItem.isSelected) {
                    mineItem.isSelected = false;
                    refresh = true;
                    break;
                }
            }
            if (refresh) {
                mineAdapter.refresh();
            }
            refresh = false;
            for (FontItem importItem : importData) {
                if (importItem.isSelected) {
                    importItem.isSelected = false;
                    refresh = true;
                    break;
                }
            }
            if (refresh) {
                importAdapter.refresh();
            }
            // The local adapter is refreshed unconditionally below, because the selected item
            // itself changes.
            for (FontItem localItem : localData) {
                if (localItem.isSelected) {
                    localItem.isSelected = false;
                    break;
                }
            }
            select.isSelected = true;
            localAdapter.refresh();

            // The page count rounds up: 9 fonts give ceil(9 / 4f) = ceil(2.25) = 3 pages. It is
            // recomputed here because the list may have grown above.
            localIndicatorView.setPageIndicators((int) Math.ceil(localData.size() / 4f));
            localIndicatorView.requestLayout();

            // Taken after any sort above, so it is the item's final adapter position.
            final int position = localData.indexOf(select);

            // After 300 ms the local tab button is clicked programmatically, which runs the local
            // branch of onClick, and then the grid scrolls to the selected font.
            localButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    localButton.performClick();
                    localLayoutManager.scrollToPosition(position);
                }
            }, 300);

            if (getActivity() instanceof ProductEditActivity) {
                ((ProductEditActivity) getActivity()).fontClick(select);
            }
        }
    }

    /**
     * 导入字库，切换界面，刷新列表，设置为选中
     *
     * @param fontName 字库名字
     */
    void onImportFont(String fontName) {
        // A null or empty name returns before the import list is reloaded.
        if (StringUtil.isEmpty(fontName))
            return;
        // Reloading first makes a just-imported font present before the name match. Every item
        // whose name equals fontName is selected and every other import item cleared, and unlike
        // the tap handlers, all mine and local items are deselected, not just the first selected
        // one.
        loadImportFont();
        for (FontItem importItem : importData) {
            if (importItem.fontName != null && importItem.fontName.equals(fontName)) {
                for (FontItem mineItem : mineData) {
                    mineItem.isSelected = false;
                }
                for (FontItem local : localData) {
                    local.isSelected = false;
                }
                importItem.isSelected = true;
                mineAdapter.refresh();
                localAdapter.refresh();
                importAdapter.refresh();
                // Same round-up as the other lists: 5 imported fonts give ceil(1.25) = 2 pages.
                importIndicatorView.setPageIndicators((int) Math.ceil(importData.size() / 4f));
                importIndicatorView.requestLayout();
                // Same delayed tab switch and scroll as the font-change handler, aimed at the
                // import grid.
                final int position = importData.indexOf(importItem);
                importButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importButton.performClick();
                        importLayoutManager.scrollToPosition(position);
                    }
                }, 300);
                if (getActivity() instanceof ProductEditActivity) {
                    ((ProductEditActivity) getActivity()).fontClick(importItem);
                }
            } else {
                importItem.isSelected = false;
            }
        }
    }

    /**
     * Returns the edited product's font id from ProductEditActivity, or null under any other host.
     * With null, the equals checks in the loaders never match, so nothing is preselected.
     */
    private String getCurrentFontId() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ProductEditActivity) {
            return ((ProductEditActivity) activity).getEditProduct().getFontId();
        }
        return null;
    }

    /**
     * Shows the mine layout and highlights its button while greying the other two; showImportFont
     * does the same for the import tab.
     */
    private void showMineFont() {
        mineLayout.setVisibility(View.VISIBLE);
        localLayout.setVisibility(View.GONE);
        importLayout.setVisibility(View.GONE);

        mineButton.setTextColor(getResources().getColor(R.color.blue_5796CC));
        localButton.setTextColor(getResources().getColor(R.color.gray_666666));
        importButton.setTextColor(getResources().getColor(R.color.gray_666666));

    }

    private void showImportFont() {
        mineLayout.setVisibility(View.GONE);
        localLayout.setVisibility(View.GONE);
        importLayout.setVisibility(View.VISIBLE);

        mineButton.setTextColor(getResources().getColor(R.color.gray_666666));
        localButton.setTextColor(getResources().getColor(R.color.gray_666666));
        importButton.setTextColor(getResources().getColor(R.color.blue_5796CC));
    }

    /**
     * Starts both network loads, which finish asynchronously, then fills the import list
     * synchronously. A font name passed under bk_import_font_name is applied right away, and it is
     * matched only against importData, which is already filled at that point.
     */
    private void loadData() {
        loadMyFont();
        loadLocalFont();
        loadImportFont();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String fontName = bundle.getString("bk_import_font_name");
            LogUtil.info("ProductEditFontFragment", "import font...." + fontName);
            onImportFont(fontName);
        }
    }

    /**
     * Rebuilds importData from FontRepository on each call, clearing it first so repeated calls
     * from onStart and onImportFont do not duplicate entries. An empty result hides the import tab
     * button and its divider. Otherwise only an item with status 2 whose id equals the product's
     * font id is selected.
     */
    private void loadImportFont() {//读取填充字库
        importData.clear();
        ArrayList<FontItem> list = FontRepository.getInstance().getImportFonts(context);
        importData.addAll(list);
        if (importData.size() > 0) {
            importDivider.setVisibility(View.VISIBLE);
            importButton.setVisibility(View.VISIBLE);
            String selectFontId = getCurrentFontId();
            for (FontItem item : importData) {
                item.isSelected = false;
                if (2 == item.statusDownload && item.fontId.equals(selectFontId)) {
                    item.isSelected = true;
                }
            }
            importAdapter.setData(importData);
            importAdapter.refresh();
            importIndicatorView.setPageIndicators((int) Math.ceil(importData.size() / 4f));
        } else {
            importDivider.setVisibility(View.GONE);
            importButton.setVisibility(View.GONE);
        }
    }

    /**
     * 按下载时间倒序排列本地字体
     */
    private void sortLocalData() {
        // Returns only the sign of second minus first rather than narrowing the long difference to
        // int. Example: first 100 and second 200 give diff 100 and result 1, so first sorts after
        // second. Collections.sort is stable, so equal times keep their order.
        Collections.sort(localData, new Comparator<FontItem>() {
            @Override
            public int compare(FontItem first, FontItem second) {
                long diff = second.orderTime - first.orderTime;
                if (diff > 0L) {
                    return 1;
                }
                if (diff < 0L) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Shows the local loading view first. Without a network, the no-network view appears after 500
     * ms and localData is left untouched. Otherwise the server list is fetched on
     * BackgroundExecutor, and a null or non-OK response, or any exception, passes null to the
     * result handler, which shows the wrong-data view.
     */
    private void loadLocalFont() {
        showLoadingViewOld(false);
        if (!NetworkUtil.isNetworkAvailable(MainApplication.getInstance())) {
            mineContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNoNetworkView(false);
                }
            }, 500);
            return;
        }
        // Cleared before the request because loadLocalFontResult_QsThread_0 only appends to
        // localData.
        localData.clear();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CommonResponse response = HttpHelper.execute(HttpHelper.createService(FontApi.class)
                            .getLocalFontList(UserConfig.getInstance().userId));
                    if (response != null && response.isResponseOK()) {
                        loadLocalFontResult((FontItemList) response.data);
                    } else {
                        loadLocalFontResult(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadLocalFontResult(null);
                }
            }
        });
    }

    /**
     * Mirrors loadLocalFont for the mine list, with its own loading, no-network and result paths.
     */
    private void loadMyFont() {
        showLoadingViewOld(true);
        if (!NetworkUtil.isNetworkAvailable(MainApplication.getInstance())) {
            mineContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNoNetworkView(true);
                }
            }, 500);
            return;
        }
        // Emptied before the request; loadMyFontResult_QsThread_1 appends the server list with
        // addAll.
        mineData.clear();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CommonResponse response = HttpHelper.execute(HttpHelper.createService(FontApi.class)
                            .getMyFontList(UserConfig.getInstance().userId));
                    if (response != null && response.isResponseOK()) {
                        loadMyFontResult((FontItemList) response.data);
                    } else {
                        loadMyFontResult(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadMyFontResult(null);
                }
            }
        });
    }

    /**
     * @param result 回调结果
     */
    private void loadLocalFontResult(FontItemList result) {
        // The result is wrapped in LoadLocalFontResultTask and posted through QsThreadPollHelper
        // instead of being applied on the background thread that produced it.
        QsThreadPollHelper.post(new LoadLocalFontResultTask(this, result));
    }

    /**
     * Applies a local-list result, and drops it if isDetached returns true. A null result means
     * the request failed. Otherwise the list is built from a fixed default entry, the server list
     * and the user's downloaded fonts from LocalFontDao.
     */
    public void loadLocalFontResult_QsThread_0(FontItemList result) {
        if (isDetached()) {
            return;
        }
        if (result == null) {
            showNetworkErrorView(false);
        } else {
            FontItem item = new FontItem();
            item.statusDownload = 2;
            // Fixed built-in entry with id -1 and status 2; its orderTime of Long.MAX_VALUE sorts
            // it ahead of every item with a smaller time.
            item.fontId = "-1";
            item.fontName = "\u4e0d\u4ec5\u4ec5\u662f\u559c\u6b22";
            item.orderTime = Long.MAX_VALUE;
            item.ttfPath = "defaultFont";
            localData.add(item);

            /*合并本地列表：将参数集合和本地下载的字库取并集*/

            ArrayList<FontItem> localFonts = LocalFontDao.getInstance().getLocalFonts(UserSession.getInstance().getUserId() + "");
            // Iterating over an array copy lets localFonts.remove run inside the loop without a
            // ConcurrentModificationException. Database rows whose typeface file is missing are
            // deleted from the database as well as dropped from the list.
            for (FontItem localFont : localFonts.toArray(new FontItem[localFonts.size()])) {
                File file = new File(localFont.getDownloadTypefacePath());
                if (!file.exists()) {
                    localFonts.remove(localFont);
                    LocalFontDao.getInstance().deleteFont(UserConfig.getInstance().userId, localFont.fontId);
                }
            }
            if (result.fontList != null) {
                localData.addAll(result.fontList);//后台返回的字体列表
            }
            // Union by font id: a server entry with a database row becomes status 2, and a
            // database font the server did not return is appended with status 2. Example: server
            // A, B and database B, C give default, A, B, C, with B and C at status 2, before
            // sorting.
            for (FontItem localFont : localFonts) {
                boolean find = false;
                for (FontItem entry : localData) {
                    if (entry.fontId.equals(localFont.fontId)) {
                        find = true;
                        entry.statusDownload = 2;
                        break;
                    }
                }
                if (!find) {
                    localFont.statusDownload = 2;
                    localData.add(localFont);
                }
            }
            sortLocalData();

            /*选中当前字体*/

            String selectFontId = getCurrentFontId();
            // Selection is cleared on every entry and set only on a status-2 entry whose id equals
            // the product's font id.
            for (FontItem itemNew : localData) {
                itemNew.isSelected = false;
                if (itemNew.statusDownload == 2) {
                    if (itemNew.fontId.equals(selectFontId)) {
                        itemNew.isSelected = true;
                    }
                }
            }
            localAdapter.setData(localData);
            localAdapter.refresh();

            // Pages of four, rounded up: the default entry plus 4 fonts gives ceil(1.25) = 2
            // pages.
            int pageNumber = (int) Math.ceil(localData.size() / 4f);
            localIndicatorView.setPageIndicators(pageNumber);

            /*后续处理*/

            showNormalView(false);
            // Runs last, after setData and sorting, because the index it gives each
            // DownloadProgressListener must equal the adapter position.
            getDownloadState(false);
        }
    }

    /**
     * 获取我的字体为空时显示的视图
     */
    private void showNoDataView() {
        // Used only by the mine list, when the server returns a null or empty font list.
        mineContentView.setVisibility(View.GONE);
        withoutMyFontLayout.setVisibility(View.VISIBLE);
        mineLoadingView.setVisibility(View.GONE);
        mineNoNetworkView.setVisibility(View.GONE);
        mineWrongDataView.setVisibility(View.GONE);
    }

    /**
     * Each view-state helper makes exactly one panel visible for the chosen list; the mine side
     * also hides withoutMyFontLayout.
     */
    private void showLoadingViewOld(boolean isMine) {
        if (isMine) {
            mineContentView.setVisibility(View.GONE);
            withoutMyFontLayout.setVisibility(View.GONE);
            mineLoadingView.setVisibility(View.VISIBLE);
            mineNoNetworkView.setVisibility(View.GONE);
            mineWrongDataView.setVisibility(View.GONE);
        } else {
            localContentView.setVisibility(View.GONE);
            localLoadingView.setVisibility(View.VISIBLE);
            localNoNetworkView.setVisibility(View.GONE);
            localWrongDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Links list items to downloads still held in DownloadManager's map, matched by the key
     * derived from each item's ttfPath. A matched item copies the running download's progress and
     * status, and a new DownloadProgressListener is registered for the download URL with the
     * item's list index as its row position. Items in the mine branch with an empty ttfPath are
     * skipped.
     */
    private void getDownloadState(boolean isMine) {
        if (isMine) {
            FileDownload tmpDownload;
            for (int i = 0; i < mineData.size(); i++) {
                FontItem item = mineData.get(i);
                if (!StringUtil.isEmpty(item.ttfPath)) {
                    String pathKey = DownloadManager.getKeyForPath(item.ttfPath);
                    tmpDownload = (FileDownload) DownloadManager.getDownloadMap().get(pathKey);
                    if (tmpDownload != null) {
                        FontItem itemTmp = tmpDownload.getItem();
                        item.progress = itemTmp.progress;
                        item.statusDownload = itemTmp.statusDownload;
                        DownloadManager.getInstance().registerListener(tmpDownload.getDownloadUrl(),
                                new DownloadProgressListener(true, tmpDownload, i, this));
                    }

                }
            }
        } else {
            FileDownload tmpDownload;
            for (int i = 0; i < localData.size(); i++) {
                FontItem item = localData.get(i);
                String pathKey = DownloadManager.getKeyForPath(item.ttfPath);
                tmpDownload = (FileDownload) DownloadManager.getDownloadMap().get(pathKey);
                if (tmpDownload == null) {
                    continue;
                }
                FontItem itemTmp = tmpDownload.getItem();
                item.progress = itemTmp.progress;
                item.statusDownload = itemTmp.statusDownload;
                DownloadManager.getInstance().registerListener(tmpDownload.getDownloadUrl(),
                        new DownloadProgressListener(false, tmpDownload, i, this));
            }
        }
    }

    /**
     * Relays one download's events to one row. It is held through a WeakReference, and every
     * callback returns early once the fragment has been collected. Each callback picks the list by
     * isMine and finds the view holder at the stored position. It updates the row only when a
     * holder is bound and the download is in the state that callback expects: 3 for progress, 4
     * for paused, 2 for completed, 1 for error.
     */
    private static class DownloadProgressListener extends BaseDownloadListener {

        private boolean isMine;
        private FileDownload download;
        private int position;
        private final WeakReference<ProductEditFontFragment> fragmentRef;

        /**
         * Besides storing its fields, the constructor immediately draws the current progress when
         * the download is already in state 3 and its row has a holder, so a re-attached listener
         * does not wait for the next progress event.
         */
        DownloadProgressListener(boolean mine, FileDownload fileDownload, int position, ProductEditFontFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            ProductEditFontFragment dialog = this.fragmentRef.get();
            if (dialog == null) {
                return;
            }
            // The tag marks listeners created by this fragment; removeDownloadCallback unregisters
            // only listeners carrying it.
            setTag("ProductEditFontFragment");
            isMine = mine;
            download = fileDownload;
            this.position = position;
            RecyclerView recyclerView;
            FontListAdapter adapter;
            if (mine) {
                recyclerView = dialog.mineRecyclerView;
                adapter = dialog.mineAdapter;
            } else {
                recyclerView = dialog.localRecyclerView;
                adapter = dialog.localAdapter;
            }
            // view holder of the item at this position
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && fileDownload.getDownloadState() == 3) {
                FontItem fontItem = fileDownload.getItem();
                fontItem.progress = fileDownload.getProgress();
                fontItem.statusDownload = fileDownload.getDownloadState();
                adapter.updateItemStatus(holder.itemView, fileDownload.getProgress(), fileDownload.getDownloadState(), fontItem.fontId);
            }
        }

        @Override
        public void onProgress(int progress) {
            ProductEditFontFragment dialog = this.fragmentRef.get();
            if (dialog == null) {
                return;
            }
            RecyclerView recyclerView;
            FontListAdapter adapter;
            if (isMine) {
                recyclerView = dialog.mineRecyclerView;
                adapter = dialog.mineAdapter;
            } else {
                recyclerView = dialog.localRecyclerView;
                adapter = dialog.localAdapter;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && download.getDownloadState() == 3) {
                FontItem fontItem = download.getItem();
                fontItem.progress = progress;
                fontItem.statusDownload = download.getDownloadState();
                adapter.updateItemStatus(holder.itemView, progress, download.getDownloadState(), fontItem.fontId);
            }
        }

        @Override
        public void onPaused() {
            ProductEditFontFragment dialog = this.fragmentRef.get();
            if (dialog == null) {
                return;
            }
            RecyclerView recyclerView;
            FontListAdapter adapter;
            if (isMine) {
                recyclerView = dialog.mineRecyclerView;
                adapter = dialog.mineAdapter;
            } else {
                recyclerView = dialog.localRecyclerView;
                adapter = dialog.localAdapter;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && download.getDownloadState() == 4) {
                FontItem fontItem = download.getItem();
                fontItem.progress = 0;
                fontItem.statusDownload = download.getDownloadState();
                adapter.updateItemStatus(holder.itemView, 0, download.getDownloadState(), fontItem.fontId);
            }
        }

        @Override
        public void completed(BaseDownloadTask task) {
            ProductEditFontFragment dialog = this.fragmentRef.get();
            if (dialog == null) {
                return;
            }
            RecyclerView mRecyclerView;
            FontListAdapter mAdapter;
            if (isMine) {
                mRecyclerView = dialog.mineRecyclerView;
                mAdapter = dialog.mineAdapter;
            } else {
                mRecyclerView = dialog.localRecyclerView;
                mAdapter = dialog.localAdapter;
            }
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && download.getDownloadState() == 2) {
                FontItem fontItem = download.getItem();
                fontItem.progress = 100;
                fontItem.statusDownload = download.getDownloadState();
                mAdapter.updateItemStatus(holder.itemView, 100, download.getDownloadState(), fontItem.fontId);
            }
            // Runs even when no holder was found, so statuses for the whole list are re-read from
            // the database and the adapter is fully redrawn.
            updateStatusFromDb(isMine);
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            ProductEditFontFragment dialog = this.fragmentRef.get();
            if (dialog == null) {
                return;
            }
            RecyclerView recyclerView;
            FontListAdapter adapter;
            if (isMine) {
                recyclerView = dialog.mineRecyclerView;
                adapter = dialog.mineAdapter;
            } else {
                recyclerView = dialog.localRecyclerView;
                adapter = dialog.localAdapter;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && download.getDownloadState() == 1) {
                FontItem fontItem = download.getItem();
                fontItem.progress = 0;
                fontItem.statusDownload = download.getDownloadState();
                adapter.updateItemStatus(holder.itemView, 0, download.getDownloadState(), fontItem.fontId);
            }
        }

        /**
         * Sets status 2 on list items that have a database row for this user. The mine side uses
         * getMyFonts without a file check, while the local side also requires the typeface file to
         * exist, matching onStart.
         */
        private void updateStatusFromDb(boolean isMine) {
            ProductEditFontFragment dialog = this.fragmentRef.get();
            if (dialog == null) {
                return;
            }
            if (isMine) {
                ArrayList<FontItem> localFonts = LocalFontDao.getInstance().getMyFonts(UserSession.getInstance().getUserId() + "");
                for (FontItem item : dialog.mineData) {
                    for (ModelBaseFont item2 : localFonts) {
                        if (item.fontId.equals(item2.fontId)) {
                            item.statusDownload = 2;
                        }
                    }
                }
                dialog.mineAdapter.refresh();
            } else {
                ArrayList<FontItem> localFonts = LocalFontDao.getInstance().getLocalFonts(UserSession.getInstance().getUserId() + "");
                for (FontItem item : dialog.localData) {
                    for (ModelBaseFont item2 : localFonts) {
                        if (item.fontId.equals(item2.fontId) && new File(item2.getDownloadTypefacePath()).exists()) {
                            item.statusDownload = 2;
                        }
                    }
                }
                dialog.localAdapter.refresh();
            }
        }
    }

    /**
     * @param isMine   是否我的字体
     * @param fontItem 字体
     * @param position item位置
     */
    private void startDownload(boolean isMine, FontItem fontItem, int position) {
        // The listener is registered under the download URL before addDownload queues the
        // transfer; position is the index the caller found in mineData or localData.
        FileDownload fileDownload = new FileDownload(fontItem);
        DownloadManager.getInstance().registerListener(fileDownload.getDownloadUrl(),
                new DownloadProgressListener(isMine, fileDownload, position, this));
        DownloadManager.getInstance().addDownload(fileDownload);
    }

    /**
     * For every mine and local item, looks up the listener stored under that item's path key and
     * unregisters it only when its tag is this fragment's, leaving listeners from other screens in
     * place. Nothing runs while the manager reports zero tasks.
     */
    private void removeDownloadCallback() {
        if (DownloadManager.getInstance().getTaskCount() > 0) {
            for (FontItem item : mineData) {
                //判断是否是此页面注册的回调
                String pathKey = DownloadManager.getKeyForPath(item.ttfPath);
                BaseDownloadListener simpleDownloadUtil = (BaseDownloadListener) DownloadManager.getInstance().getListenerMap().get(pathKey);
                if (simpleDownloadUtil != null && "ProductEditFontFragment".equals(simpleDownloadUtil.getTag())) {
                    DownloadManager.getInstance().unregisterListener(pathKey);
                }
            }
            for (FontItem item : localData) {
                String pathKey = DownloadManager.getKeyForPath(item.ttfPath);
                BaseDownloadListener simpleDownloadUtil = (BaseDownloadListener) DownloadManager.getInstance().getListenerMap().get(pathKey);
                if (simpleDownloadUtil != null && "ProductEditFontFragment".equals(simpleDownloadUtil.getTag())) {
                    DownloadManager.getInstance().unregisterListener(pathKey);
                }
            }
        }
    }

    /**
     * 获取字体失败时显示的视图
     *
     * @param isMine 是否为我的字体视图
     */
    private void showNetworkErrorView(boolean isMine) {
        if (isMine) {
            mineContentView.setVisibility(View.GONE);
            withoutMyFontLayout.setVisibility(View.GONE);
            mineLoadingView.setVisibility(View.GONE);
            mineNoNetworkView.setVisibility(View.GONE);
            mineWrongDataView.setVisibility(View.VISIBLE);
        } else {
            localContentView.setVisibility(View.GONE);
            localLoadingView.setVisibility(View.GONE);
            localNoNetworkView.setVisibility(View.GONE);
            localWrongDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown after the 500 ms delay in loadMyFont or loadLocalFont when no network is available; a
     * click on that panel retries the load.
     */
    private void showNoNetworkView(boolean isMine) {
        if (isMine) {
            mineContentView.setVisibility(View.GONE);
            withoutMyFontLayout.setVisibility(View.GONE);
            mineLoadingView.setVisibility(View.GONE);
            mineNoNetworkView.setVisibility(View.VISIBLE);
            mineWrongDataView.setVisibility(View.GONE);
        } else {
            localContentView.setVisibility(View.GONE);
            localLoadingView.setVisibility(View.GONE);
            localNoNetworkView.setVisibility(View.VISIBLE);
            localWrongDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown once a non-null result has been applied to the adapter and its indicator.
     */
    private void showNormalView(boolean isMine) {
        if (isMine) {
            mineContentView.setVisibility(View.VISIBLE);
            withoutMyFontLayout.setVisibility(View.GONE);
            mineLoadingView.setVisibility(View.GONE);
            mineNoNetworkView.setVisibility(View.GONE);
            mineWrongDataView.setVisibility(View.GONE);
        } else {
            localContentView.setVisibility(View.VISIBLE);
            localLoadingView.setVisibility(View.GONE);
            localNoNetworkView.setVisibility(View.GONE);
            localWrongDataView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载我的字体的回调
     *
     * @param result 服务器返回数据
     */
    private void loadMyFontResult(FontItemList result) {
        // Same hand-off as loadLocalFontResult, using LoadMyFontResultTask.
        QsThreadPollHelper.post(new LoadMyFontResultTask(this, result));
    }

    /**
     * Applies a mine-list result, and drops it if isDetached returns true. A null result shows the
     * wrong-data view, a null or empty list shows the no-font view, and a non-empty list is
     * reconciled with the user's fonts in LocalFontDao before display.
     */
    public void loadMyFontResult_QsThread_1(FontItemList result) {
        if (isDetached()) {
            return;
        }
        if (result == null) {
            showNetworkErrorView(true);
        } else if (result.fontList != null && result.fontList.size() > 0) {
            //把本地下载的字体显示到页面并设置为已安装
            /*读取列表数据*/
            ArrayList<FontItem> localFonts = LocalFontDao.getInstance().getMyFonts(UserSession.getInstance().getUserId() + "");
            // Walking the indexes from the end lets entries be removed without skipping the one
            // after each removal.
            for (int i = localFonts.size() - 1; i >= 0; i--) {//本地字体文件不存在，则删除
                ModelBaseFont localFont = localFonts.get(i);
                File file = new File(localFont.getDownloadTypefacePath());
                if (!file.exists()) {
                    LogUtil.debug("test", "本地不存在字体文件，则删除" + file.getAbsolutePath());
                    localFonts.remove(localFont);
                    LocalFontDao.getInstance().deleteFont(UserSession.getInstance().getUserId() + "", localFont.fontId);
                }
            }
            // Compares TTF update dates by font id. Example: a database date of 10 against a
            // server date of 12 removes the row, so that font no longer reaches status 2 and a tap
            // downloads it again; equal dates keep the row.
            for (int i = localFonts.size() - 1; i >= 0; i--) {//服务器字体列表中，若字体更新，则删除本地字体
                ModelBaseFont localFont = localFonts.get(i);
                for (ModelBaseFont item : result.fontList) {
                    if (item.fontId.equals(localFont.fontId) && item.getTTFUpdateDate() != localFont.getTTFUpdateDate()) {
                        localFonts.remove(localFont);
                        LocalFontDao.getInstance().deleteFont(UserSession.getInstance().getUserId() + "", localFont.fontId);
                        LogUtil.debug("test", "服务器字体已更新，则删除   fontItem.getDate()=" + localFont.getTTFUpdateDate() + "    item.getDate()=" + item.getTTFUpdateDate());
                    }
                }
            }
            /*更新我的字体显示状态*/
            for (FontItem item : result.fontList) {
                // Each server item is stamped with the current user id and set to status 2 when
                // its id survived both cleanup passes.
                item.userId = UserSession.getInstance().getUserId() + "";
                for (FontItem localFont : localFonts) {
                    if (item.fontId.equals(localFont.fontId))
                        item.statusDownload = 2;
                }
            }
            /* 我的字体增加选中逻辑，需要在adapter.setData(localData)和adapter.refresh()前执行 */
            String selectFontId = getCurrentFontId();
            for (FontItem item : result.fontList) {
                item.isSelected = false;
                if (item.statusDownload == 2) {
                    if (item.fontId.equals(selectFontId)) {
                        item.isSelected = true;
                    }
                }
            }
            /*我的字体列表主要代码*/
            mineData.addAll(result.fontList);
            // mineData was cleared in loadMyFont and filled by addAll just above; the adapter
            // receives it, and the indicator rounds its size up to pages of four.
            mineAdapter.setData(mineData);
            mineAdapter.refresh();
            mineIndicatorView.setPageIndicators((int) Math.ceil(mineData.size() / 4f));
            /*后续处理*/

            showNormalView(true);
            // Re-attaches progress listeners for mine items whose downloads are still running,
            // using their positions in the list just set on the adapter.
            getDownloadState(true);
        } else {
            showNoDataView();
        }
    }
}
