/*
 * Lets the user review groups of duplicate character drafts from a font's local OCR ini, then
 * starts font generation for that font. readData builds the groups on a worker thread and showList
 * renders them on the main thread. In each group, selectedChar marks the draft to keep, and every
 * other draft in the group is treated as one to remove. Tapping the empty view runs checkCount,
 * afterCheckCount, startCreateTTF, updateOcrIni and updateCreateIni in that order, and their
 * failure branches close the loading state with a toast. A ToggleBean event reloads the groups,
 * and a KeyValueBean event shows the final dialog, which returns to ActivityMainNew.
 */
package com.dalnezo.makefont.createrttf.ocr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.SuperRecyclerActivity;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.model.KeyValueBean;
import com.dalnezo.makefont.model.ToggleBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.commpaylogic.CreateFontHelper;
import com.dalnezo.makefont.createrttf.ocr.adapter.OcrFilterGridAdapter;
import com.dalnezo.makefont.createrttf.ocr.fontsync.FontSyncUtil;
import com.dalnezo.makefont.createrttf.ocr.model.FontIni;
import com.dalnezo.makefont.createrttf.ocr.model.FontIniFilter;
import com.dalnezo.makefont.databinding.AbstractOcrFilterBinding;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.OcrFilterHeaderBinding;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ClickEventCode;
import com.dalnezo.makefont.util.EventTracker;
import com.dalnezo.makefont.util.FileUtils;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * @brief OCR 筛选字稿
 */
public class OcrFilterActivity extends SuperRecyclerActivity<FontIniFilter> {
    /**
     * Font being filtered, read from the "font_info" bundle entry. Its fontId keys the local ini
     * and every sync and server call, and each adapter item receives it.
     */
    private FontItem                          fontItem;
    /**
     * Filled lazily by the first readData and reused by later reloads. It stays null if loading
     * throws, so the next reload tries again. checkCount passes it to countEffectiveRemoved.
     */
    private HashSet<FileUtils.CharRecord>     charCodeSet;
    /**
     * Only groups holding two or more drafts; each readData replaces the whole list. checkCount
     * and updateOcrIni both derive their removal list from it.
     */
    private List<FontIniFilter>               iniInfos;
    private AbstractOcrFilterBinding          contentBinding;
    /**
     * Created in afterCheckCount and used later by updateCreateIni, so it is null until the count
     * check has passed.
     */
    private CreateFontHelper                  createHelper;

    @Override public AdapterItem2<FontIniFilter> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new OcrFilterGridAdapter(inflater, parent, fontItem);
    }

    @Override public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override public View onCreateListHeaderView(LayoutInflater inflater) {
        OcrFilterHeaderBinding f = OcrFilterHeaderBinding.inflate(inflater);
        f.setClickHandler(this);
        return f.getRoot();
    }

    @Override public boolean isOpenViewState() {
        return true;
    }

    @Override public View onCreateActionbarView(LayoutInflater inflater, ViewGroup parent) {
        FontInfoBinding a = createDefaultActionbar(inflater, parent);
        a.setSubtitle("筛选字稿");
        return a.getRoot();
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        // Attached to parent (third argument true) and kept so that showList and onViewClick can
        // reach titleView, containerLayout and emptyView.
        contentBinding = AbstractOcrFilterBinding.inflate(inflater, parent, true);
        contentBinding.setViewModel(this);
        return contentBinding.getRoot();
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first load passes true so the list scrolls to the top once data arrives.
        readData(true);
    }

    @Override public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        if (bundle == null) {
            return;
        }
        fontItem = (FontItem) ViewBindHelper.get(bundle, "font_info");
    }

    /**
     * Runs on a worker thread; isFirst only passes through to showList. When no local ini exists
     * it shows the error view and returns without touching iniInfos, which stays null on a first
     * load.
     */
    private void readData(final boolean isFirst) {
        QsThreadPollHelper.runOnWorkThread(new Runnable() {
            @Override public void run() {
                if (charCodeSet == null) {
                    try {
                        charCodeSet = new HashSet<>(FileUtils.loadCharRecords(true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                List<FontIniFilter> filters = new ArrayList<>();
                FontIni fontIni = FontSyncUtil.loadLocalIni(fontItem.fontId);
                if (fontIni == null) {
                    showErrorView();
                    return;
                }
                // Each ini item is wrapped in a FontIniFilter whose selectedChar copies the item's
                // code and pic. When filters already holds an equal wrapper by
                // FontIniFilter.equals, the item joins that group instead, so the first item seen
                // becomes the group's selected draft. Example: for items A, B, C where B's wrapper
                // equals A's, this builds [A, B] with A selected, and [C].
                for (FontIni.FontIniItem item : fontIni.chars) {
                    FontIniFilter aItem = new FontIniFilter();
                    aItem.selectedChar = new FontIni.FontIniItem();
                    aItem.selectedChar.code = item.code;
                    aItem.selectedChar.pic = item.pic;

                    if (filters.contains(aItem)) {
                        // indexOf finds the same existing group that contains just matched.
                        filters.get(filters.indexOf(aItem)).chars.add(item);
                        continue;
                    }
                    aItem.chars = new ArrayList<>();
                    aItem.chars.add(item);
                    filters.add(aItem);
                }
                // Groups of one need no choice and are dropped from the display. In the example
                // only [A, B] remains, and C stays in the ini because removal only targets
                // non-selected drafts inside iniInfos.
                List<FontIniFilter> result = new ArrayList<>();
                for (FontIniFilter filter : filters) {
                    if (filter.chars.size() > 1) {
                        result.add(filter);
                    }
                }
                iniInfos = result;
                showList(isFirst);
            }
        });
    }

    private void showList(final boolean isFirst) {
        // Posted to the main thread because readData calls this from a worker.
        QsThreadPollHelper.post(new Runnable() {
            @Override public void run() {
                // An empty result shows titleView in place of the list; otherwise the groups
                // replace the adapter data.
                if (iniInfos.size() == 0) {
                    showContentView();
                    contentBinding.titleView.setVisibility(View.VISIBLE);
                    contentBinding.containerLayout.setVisibility(View.GONE);
                } else {
                    contentBinding.titleView.setVisibility(View.GONE);
                    contentBinding.containerLayout.setVisibility(View.VISIBLE);
                    setData(iniInfos);
                    // ToggleBean reloads pass false, so the user's scroll position is kept.
                    if (isFirst) getRecyclerView().scrollToPosition(0);
                }
            }
        });
    }

    // 透传子Item事件的方法
    @Override public void onReceiveAdapterItemEvent(int eventType, FontIniFilter data, int position) {
        super.onReceiveAdapterItemEvent(eventType, data, position);
    }

    @Override public void onViewClick(View v) {
        super.onViewClick(v);
        // Only the emptyView click starts generation. The loading state opened here stays up
        // across the async stages until a failure branch closes it.
        if (contentBinding.emptyView == v) {
            EventTracker.trackEvent(ClickEventCode.识别_生成字体);
            loading(false);
            checkCount();
        }
    }

    @Override public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new OcrFilterStateEventHandler(this, ToggleBean.class), new OcrFilterDataEventHandler(this, KeyValueBean.class)});
    }

    @Override public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    /**
     * Any non-null toggle event reloads the groups without scrolling back to the top.
     */
    public void onEvent(ToggleBean event) {
        if (event != null) {
            readData(false);
        }
    }

    public void onEvent(KeyValueBean event) {
        // With key "1" the button gets index 0, and only which == 0 unwinds to ActivityMainNew.
        // For other keys the button gets index 1, and any click reports event 301 before
        // unwinding. Both dialogs cannot be cancelled, so a button press is the only way out.
        if ("1".equals(event.key)) {
            CommonDialog dialog = new CommonDialog();
            dialog.setTitle("字体制作申请成功").setMessage(event.value)
                    .setPositiveButton(0, "返回首页").setOnClickListener(which -> {
                if (which == 0) {
                    ActivityStack.finishAbove(ActivityMainNew.class);
                }
            }).setCancelAble(false);
            dialog.show(this);
        } else {
            CommonDialog dialog = new CommonDialog();
            dialog.setTitle("字体制作申请成功").setMessage(event.value);
            dialog.setPositiveButton(1, "返回首页");
            dialog.setOnClickListener(which -> {
                AnalyticsEvents.reportEvent(MainApplication.getAppContext(), null, 301);
                ActivityStack.finishAbove(ActivityMainNew.class);
            });
            dialog.setCancelAble(false);
            dialog.show(this);
        }
    }

    /**
     * Runs on a worker thread. pics gathers every draft whose pic differs from its group's
     * selected pic, which are the drafts that will be removed. countEffectiveRemoved returns -1
     * for a local read error; any other value must reach 100. Example: 99 stops with a toast,
     * while 100 continues to afterCheckCount.
     */
    private void checkCount() {
        QsThreadPollHelper.runOnWorkThread(new Runnable() {
            @Override public void run() {
                ArrayList<FontIni.FontIniItem> pics = new ArrayList<>();
                for (FontIniFilter filter : iniInfos) {
                    for (FontIni.FontIniItem ch : filter.chars) {
                        if (!ch.pic.equals(filter.selectedChar.pic)) {
                            pics.add(ch);
                        }
                    }
                }
                int count = FontSyncUtil.countEffectiveRemoved(fontItem.fontId, pics, charCodeSet);
                if (count == -1) { // 本地异常
                    ToastUtils.showText("本地数据读取异常");
                    loadingClose();
                    return;
                }
                if (count < 100) {
                    ToastUtils.showText("所选字稿不足100张，请继续添加字稿");
                    loadingClose();
                    return;
                }
                afterCheckCount();
            }
        });
    }

    private void afterCheckCount() {
        // Returns to the main thread to build the helper. startCreateTTF runs only when
        // startCreateFromItem invokes the callback.
        QsThreadPollHelper.post(new Runnable() {
            @Override public void run() {
                LogUtil.logWarning("OcrFilter", "调用造字流程");
                createHelper = new CreateFontHelper(OcrFilterActivity.this, 3, fontItem.fontId, fontItem.fontName);
                createHelper.startCreateFromItem(fontItem, () -> startCreateTTF());
            }
        });
    }

    private void startCreateTTF() {
        // Runs on the HTTP thread and re-fetches the font detail before changing anything. Status
        // "1" stops with the "generating" toast. Any other non-empty status continues to
        // updateOcrIni on this same thread. A null response, null data, empty status or exception
        // falls through to the retry toast.
        QsThreadPollHelper.runOnHttpThread(new Runnable() {
            @Override public void run() {
                try {
                    LogUtil.logWarning("OcrFilter", "即将造字，检查是否生成中");
                    CommonResponse<FontItem> netRes = HttpClient.executeRequest(HttpClient.createService(FontApi.class).getFontDetailByFontId(fontItem.fontId));
                    if (netRes != null && netRes.data != null && !TextUtils.isEmpty(netRes.data.status)) {
                        if ("1".equals(netRes.data.status)) {
                            loadingClose();
                            ToastUtils.showText("字体正在生成中，请勿重新生成");
                            return;
                        }
                        updateOcrIni();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadingClose();
                ToastUtils.showText("请求失败，请重试");
            }
        });
    }

    /// 以下为创建字体核心方法

    private void updateOcrIni() {
        // Called on the HTTP thread from startCreateTTF. It rebuilds pics with the same rule as
        // checkCount, so the drafts removed are the ones that were counted. Removal reports back
        // through onCreateResult. With no groups there is nothing to remove, and it goes straight
        // to the upload.
        LogUtil.logWarning("OcrFilter", "更新ini");
        if (iniInfos.size() > 0) {
            ArrayList<FontIni.FontIniItem> pics = new ArrayList<>();
            for (FontIniFilter filter : iniInfos) {
                for (FontIni.FontIniItem ch : filter.chars) {
                    if (!ch.pic.equals(filter.selectedChar.pic)) {
                        pics.add(ch);
                    }
                }
            }
            FontSyncUtil.removeCharacterList(fontItem.fontId, pics, (success, reason) -> onCreateResult(success, reason));
        } else {
            updateCreateIni();
        }
    }

    private void updateCreateIni() {
        // The upload is synchronous. On success, generation is requested through the helper
        // created in afterCheckCount, and the font info submission's result is ignored by its
        // empty callback.
        boolean success = FontSyncUtil.uploadIniFile(fontItem.fontId);
        if (success) {
            LogUtil.logWarning("OcrFilter", "请求造字");
            createHelper.createFontOnServer(null);
            FontSyncUtil.submitFontInfo(fontItem.fontId, null, 0, false, (submitted, message) -> {});
        } else {
            loadingClose();
            ToastUtils.showText("请求失败，请重试");
        }
    }

    private void onCreateResult(boolean success, String reason) {
        // Bridges the removal callback: success continues to the upload; failure closes loading
        // and shows the retry toast.
        if (success) {
            updateCreateIni();
        } else {
            loadingClose();
            ToastUtils.showText("请求失败，请重试");
        }
    }
}
