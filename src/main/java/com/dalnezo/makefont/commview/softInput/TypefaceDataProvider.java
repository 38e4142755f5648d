/*
 * Builds the font groups for the soft input view from three sources: the user's own fonts and a
 * server list, both fetched on a worker thread, and imported fonts loaded synchronously. Each
 * network result is posted back through QsThreadPollHelper as a task that calls onMyFontsLoaded or
 * onLocalFontsLoaded, and those methods merge it with the local font database. Each loader ORs its
 * bit into loadFlags, and dispatchTypefaceData publishes only once all three bits are set. A
 * download listener and downloadFont push per-item status changes to the view. The released flag
 * makes late callbacks do nothing after release.
 */
package com.dalnezo.makefont.commview.softInput;

import android.content.Context;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.common.download.DownloadCallback;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.FontItemList;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TypefaceDataProvider {
    private final TypefaceSoftInputView softInputView;
    /**
     * Registered in the constructor and removed in release; all four download events route to
     * refreshFontItem.
     */
    private final FileDownloadListener2 downloadListener;
    private List<FontItem> myFonts;//我的手写体
    private List<FontItem> localFonts;//本地下载
    private List<FontItem> importedFonts;/*导入的字体*/
    /**
     * Bits 1, 2 and 4 are set independently by the three loaders, and dispatch happens only at
     * 1|2|4 = 7, whatever order they finish in.
     */
    private int loadFlags;//1:我的手写体 2:本地下载 4:导入的字体 加载完成
    /**
     * Checked by every result and download callback, because network and download events can still
     * arrive after release.
     */
    private boolean released;

    /**
     * The listener is registered before init, so events for fonts already downloading are not
     * missed; init returns before either network list has arrived.
     */
    TypefaceDataProvider(TypefaceSoftInputView softInputView) {
        this.softInputView = softInputView;
        this.downloadListener = new FileDownloadListener2();
        DownloadManager.forType(FileDownload.class).addListener(downloadListener);
        init();
    }

    /**
     * The same fontId can be in more than one list, so each list is updated and each match is
     * notified to the view separately.
     */
    private void refreshFontItem(FileDownload fileDownload) {
        if (isReleased()) return;
        FontItem item = fileDownload.getItem();
        updateFontInList(myFonts, item);
        updateFontInList(localFonts, item);
        updateFontInList(importedFonts, item);
    }

    private Context getContext() {
        return softInputView.getContext();
    }

    private boolean isReleased() {
        return released;
    }

    /**
     * 获取本地下载分组的字体列表
     */
    private void fetchServerFontList() {
        // A null response, a non-OK response or an exception all post null, so bit 2 still gets
        // set and dispatch is never blocked by a failed request.
        try {
            FontApi homeApi = HttpClient.createService(FontApi.class);
            CommonResponse<FontItemList> fontListResponse = HttpClient.executeRequest(homeApi.getUserExcellentFonts(UserConfig.getInstance().userId));
            if (fontListResponse != null && fontListResponse.isResponseOK()) {
                postLocalFontsResult(fontListResponse.data);
            } else {
                postLocalFontsResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            postLocalFontsResult(null);
        }
    }

    /**
     * 获取我的手写体字体列表
     */
    private void fetchUserFontList() {
        // Failure handling mirrors fetchServerFontList: any failure posts null so that bit 1 is
        // still set.
        try {
            FontApi homeApi = HttpClient.createService(FontApi.class);
            CommonResponse<FontItemList> fontListResponse = HttpClient.executeRequest(homeApi.getUserTtfFonts(UserConfig.getInstance().userId));
            if (fontListResponse != null && fontListResponse.isResponseOK()) {
                postMyFontsResult(fontListResponse.data);
            } else {
                postMyFontsResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            postMyFontsResult(null);
        }
    }

    //导入字体
    private void loadImportedFonts() {
        // Runs on the calling thread. A null or empty result leaves importedFonts null, which
        // makes dispatch skip the import group.
        ArrayList<FontItem> filePaths = FontRepository.getInstance().loadImportedFonts(getContext());
        if (filePaths != null && !filePaths.isEmpty()) {
            importedFonts = new ArrayList<>(filePaths);
        }
        // The bit is set even when nothing was imported; if both network results were already in,
        // this call is the one that publishes.
        loadFlags = loadFlags | 4;
        if (LogUtil.isDebuggable()) LogUtil.logError(getLogTag(), "loadImportFont.......complete");
        dispatchTypefaceData();
    }

    /**
     * The two network loads are started first so they run while the synchronous imported-font load
     * executes.
     */
    void init() {
        startUserFontLoad();
        startServerFontLoad();
        loadImportedFonts();
    }

    private void startServerFontLoad() {
        TaskExecutor.runOnWorkThread(this::fetchServerFontList);
    }

    private void startUserFontLoad() {
        TaskExecutor.runOnWorkThread(this::fetchUserFontList);
    }

    public void onLocalFontsLoaded(FontItemList newList) {
        if (isReleased()) return;
        List<FontItem> tmpList = new ArrayList<>();
        {
            // A built-in default entry, marked downloaded and selected, is always placed in this
            // group, even when the server request failed.
            FontItem defaultItem = new FontItem();
            defaultItem.statusDownload = 2;
            defaultItem.fontId = "-1";
            defaultItem.fontName = "不仅仅是喜欢";
            // The maximum orderTime keeps this entry first after the descending sort.
            defaultItem.orderTime = Long.MAX_VALUE;
            defaultItem.isSelected = true;
            defaultItem.ttfPath = "defaultFont";//默认类型
            tmpList.add(defaultItem);
        }

        // On a failed fetch the group holds only the default entry, and the database cleanup below
        // is skipped.
        if (newList == null) {
            if (isReleased()) return;
            this.localFonts = tmpList;
            loadFlags = loadFlags | 0x2;
            dispatchTypefaceData();
            return;
        }

        // These are downloaded fonts whose creator is not this user; entries whose file no longer
        // exists are dropped from both the list and the database.
        ArrayList<FontItem> localFonts = LocalFontDb.getInstance().getLocalFontsByOtherCreator(UserConfig.getInstance().userId);
        // The loop runs over an array copy because removing from the list while iterating it would
        // throw ConcurrentModificationException.
        FontItem[] localFontArray = localFonts.toArray(new FontItem[localFonts.size()]);
        for (FontItem itemDb : localFontArray) {
            File file = new File(itemDb.getDownloadTypefacePath());
            if (!file.exists()) {
                localFonts.remove(itemDb);
                LocalFontDb.getInstance().deleteLocalFont(UserConfig.getInstance().userId, itemDb.fontId);
            }
        }

        ArrayList<FontItem> dataList = newList.fontList;
        if (dataList != null) {
            tmpList.addAll(dataList);
        }

        // Merge by fontId: a downloaded font already in the server list marks that entry
        // downloaded, and others are appended. For example, server {A, B} and database {B, C} give
        // default, A, B(2), C(2) before sorting.
        for (FontItem itemDb : localFonts) {
            boolean isAdd = true;
            for (FontItem item : tmpList) {
                if (item.fontId.equals(itemDb.fontId)) {
                    item.statusDownload = 2;
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                itemDb.statusDownload = 2;
                tmpList.add(itemDb);
            }
        }
        sortByOrderTime(tmpList);
        this.localFonts = tmpList;
        loadFlags = loadFlags | 0x2;
        if (LogUtil.isDebuggable()) LogUtil.logError(getLogTag(), "loadLocalFont.......complete");
        dispatchTypefaceData();
    }

    /**
     * 把List中的字体按照时间降序排列
     */
    private void sortByOrderTime(List<FontItem> localFonts) {
        // The comparator maps the sign of the long difference to ±1 instead of casting it to int.
        // For o1=100 and o2=200, res is 100, so 1 is returned and o1 sorts after o2, which gives
        // newest first.
        Collections.sort(localFonts, (o1, o2) -> {
            long res = o2.orderTime - o1.orderTime;
            if (res > 0) {
                return 1;
            } else if (res < 0) {
                return -1;
            }
            return 0;
        });
    }

    public void onMyFontsLoaded(FontItemList newList) {
        if (isReleased()) return;
        // A failed fetch or a missing list still sets bit 1 with an empty list, so the group is
        // shown empty rather than withheld.
        if (newList == null || newList.fontList == null) {
            myFonts = new ArrayList<>();
            loadFlags = loadFlags | 0x1;
            dispatchTypefaceData();
            return;
        }
        // Fonts created by this user are checked against the database. An unchanged TTF update
        // date plus an existing file marks the server item downloaded; any other match has its
        // database row deleted and the item keeps its server status.
        if (newList.fontList.size() > 0) {
            ArrayList<FontItem> localFonts = LocalFontDb.getInstance().getLocalFontsByCreator(UserConfig.getInstance().userId);
            HashMap<String, FontItem> localFontsMap = new HashMap<>();
            for (FontItem item : localFonts) {
                localFontsMap.put(item.fontId, item);
            }
            for (FontItem item : newList.fontList) {
                item.userId = UserConfig.getInstance().userId;
                FontItem localFont = localFontsMap.get(item.fontId);
                if (localFont != null) {
                    if (localFont.getTTFUpdateDate() == item.getTTFUpdateDate()) {//字体没变化
                        File file = new File(localFont.getDownloadTypefacePath());
                        if (file.exists()) {//文件还存在，显示已下载
                            item.statusDownload = 2;
                            continue;
                        }
                    }
                    //字体变化或文件被删除， 清空本地字体数据库
                    LocalFontDb.getInstance().deleteLocalFont(UserConfig.getInstance().userId, item.fontId);
                    LogUtil.logWarning(getLogTag(), "服务器字体已更新或本地字体文件被删除:" + item.toString());
                }
            }
        }
        // The server's list object itself becomes the group content.
        this.myFonts = newList.fontList;
        loadFlags = loadFlags | 0x1;
        if (LogUtil.isDebuggable()) LogUtil.logError(getLogTag(), "loadMyFont.......complete");
        dispatchTypefaceData();
    }

    /**
     * Only the first item with a matching fontId in each list is updated, and the loop stops
     * there.
     */
    private void updateFontInList(List<FontItem> items, FontItem changeItem) {
        if (items == null || items.isEmpty()) return;
        for (FontItem item : items) {
            if (item.fontId.equals(changeItem.fontId)) {
                item.progress = changeItem.progress;
                item.statusDownload = changeItem.statusDownload;
                if (!released && softInputView != null) {
                    softInputView.notifyTypefaceChanged(item);
                }
                break;
            }
        }
    }

    /**
     * Group order is fixed: index 0 is my fonts and index 1 is local downloads, both present even
     * when empty; imported fonts become index 2 only when non-empty.
     */
    private void dispatchTypefaceData() {
        if (loadFlags == 0x7 && !isReleased()) {
            TypefaceData data = new TypefaceData();
            data.groups = new ArrayList<>();
            TypefaceData.FontGroup myGroup = new TypefaceData.FontGroup();
            myGroup.title = "我的手写体";
            // The group shares the provider's list objects rather than copies, so later status
            // updates and release's clear() show through in the data held by the view.
            myGroup.fonts = myFonts;
            data.groups.add(myGroup);

            TypefaceData.FontGroup downloadGroup = new TypefaceData.FontGroup();
            downloadGroup.title = "本地下载";
            downloadGroup.fonts = localFonts;
            data.groups.add(downloadGroup);
            if (importedFonts != null && !importedFonts.isEmpty()) {
                TypefaceData.FontGroup importGroup = new TypefaceData.FontGroup();
                importGroup.title = "导入的字体";
                importGroup.fonts = importedFonts;
                data.groups.add(importGroup);
            }
            softInputView.setTypefaceData(data);
            LogUtil.logError(getLogTag(), "updateSoftInputView..........");
        }
    }

    /**
     * Lists are cleared in place, which also empties the groups already handed to the view,
     * because they share these lists.
     */
    void release() {
        released = true;
        if (myFonts != null) myFonts.clear();
        if (localFonts != null) localFonts.clear();
        if (importedFonts != null) importedFonts.clear();
        DownloadManager.forType(FileDownload.class).removeListener(downloadListener);
    }

    /**
     * The item is set to status 3 at once. A failed detail request sets it back to status 1, and a
     * successful one starts a file download whose progress then arrives through the listener.
     */
    void downloadFont(final FontItem item) {
        updateDownloadStatus(item, 3);
        FontApi commonApi = HttpClient.createService(FontApi.class);
        HttpClient.enqueueRequest(commonApi.getFontDetailByFontId(item.fontId), new HttpCallback<CommonResponse<FontItem>>() {
            @Override
            public void onSuccess(CommonResponse<FontItem> response) {
                if (isReleased()) return;
                if (response == null || !response.isResponseOK() || response.data == null) {
                    updateDownloadStatus(item, 1);
                    return;
                }
                FontItem resItem = response.data;
                item.ttfPath = resItem.ttfPath;
                // The download is built from the response item, not the passed item; later events
                // still reach the passed item because refreshFontItem matches by fontId.
                FileDownload fileDownload = new FileDownload(resItem);
                DownloadManager.forType(FileDownload.class).enqueue(fileDownload);
            }

            @Override
            public void onFailed(String message) {
                if (!isReleased()) updateDownloadStatus(item, 1);
            }
        });
    }

    private void updateDownloadStatus(FontItem item, int status) {
        if (isReleased()) return;
        item.statusDownload = status;
        softInputView.notifyTypefaceChanged(item);
    }

    /**
     * The progress arguments are ignored; refreshFontItem copies progress and status from the
     * task's item instead.
     */
    private class FileDownloadListener2 extends DownloadCallback<FileDownload> {

        @Override
        public void onDownloadComplete(FileDownload downloadTask) {
            LogUtil.logError(getLogTag(), "onDownloadComplete......." + downloadTask.getItem().toString());
            refreshFontItem(downloadTask);
        }

        @Override
        public void onDownloadProgress(FileDownload task, long total, long current) {
            refreshFontItem(task);
        }

        @Override
        public void onDownloadPaused(FileDownload downloadTask) {
            refreshFontItem(downloadTask);
        }

        @Override
        public void onDownloadFailed(FileDownload downloadTask, String message) {
            refreshFontItem(downloadTask);
        }
    }

    private String getLogTag() {
        return "TypefaceDataProvider";
    }

    /**
     * Hands the result off through QsThreadPollHelper, so onLocalFontsLoaded runs later and must
     * check released itself.
     */
    private void postLocalFontsResult(final FontItemList fontList) {
        QsThreadPollHelper.post(new LocalFontLoadTask(this, fontList));
    }

    private void postMyFontsResult(final FontItemList fontList) {
        QsThreadPollHelper.post(new MyFontLoadTask(this, fontList));
    }
}
