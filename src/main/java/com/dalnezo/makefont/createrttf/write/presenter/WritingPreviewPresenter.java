/*
 * Drives the writing preview screen. loadData picks a character list from FontDbHelper3, sets each
 * item's assist type and selection, and hands the list to the view. prepareFont makes the font's
 * TTF available, either from disk or by fetching the font's details, downloading a zip with
 * FileDownloader, extracting it and renaming the first entry to the TTF path. onAfterTextChanged
 * selects and scrolls to a searched character. Each stage looks up the view through getView and
 * stops once it is gone, and the download callbacks check isViewDestroyed first.
 */
package com.dalnezo.makefont.createrttf.write.presenter;

import android.text.Editable;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.DownloadListener;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.FontLogic;
import com.dalnezo.makefont.createrttf.FontOperationCallback;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.write.WritingPreviewActivity;
import com.dalnezo.makefont.createrttf.write.beautify.BeautifyFontController;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ZipUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WritingPreviewPresenter extends BasePresenter<WritingPreviewActivity> {

    public void loadData(final FontItem entity, int fontCount, int assistMode, String text){
        String userId = UserConfig.getInstance().userId;
        // showType stays 100 only when the font has no TTF, is not TTF input, and its distinct
        // written count equals fontCount; otherwise it becomes 6886.
        int showType = 100;
        if(entity.isHaveTTF() || entity.isTTFInput()){
            showType = 6886;
        }else{
            // For example, fontCount 50 against a stored count of 48 switches the query to
            // showType 6886.
            int one = FontDbHelper3.getInstance().countWrittenDistinct(userId, entity.fontId, String.valueOf(100));
            if(fontCount != one){
                showType = 6886;
            }
        }
        // userId and fontId are strings here but are parsed to ints for this query.
        ArrayList<FileUtils.CharRecord> records = FontDbHelper3.getInstance().getFirstChars(NumberUtils.parseIntOrZero(userId)
                , NumberUtils.parseIntOrZero(entity.fontId), String.valueOf(showType));
        ArrayList<SelectableItem<FileUtils.CharRecord>> result = new ArrayList<>();
        // 如果查找到，则可以知道下标
        int selectIndex = 0;
        for (int i = 0, size = records.size(); i < size; i++) {
            FileUtils.CharRecord record = records.get(i);
            SelectableItem<FileUtils.CharRecord> lastItem = new SelectableItem<>(record);
            // 设置辅助方式
            if (assistMode == 1) {
                // 推荐 : 判断是否在字库中
                if (BeautifyFontController.isFontCharacter(record.character)) {
                    lastItem.type = 1;
                } else {
                    lastItem.type = 0;
                }
            } else {
                lastItem.type = assistMode;
            }
            lastItem.selected = record.character.equals(text);
            result.add(lastItem);
            if (lastItem.selected) {
                selectIndex = i;
            }
        }

        final int finalIndex = selectIndex;

        // The view is checked only after the list is built, so the database work still runs when
        // the view is gone.
        WritingPreviewActivity view = getView();
        if (view == null) {
            return;
        }

        // setData runs before onDataLoaded so the index refers to the new list.
        view.setData(result);
        view.onDataLoaded(finalIndex);

        // Only mode 0 with an imported TTF prepares the font, on a worker thread and with
        // initPosition false.
        if (assistMode == 0) {
            if (entity.isTTFInput()) {
                // 使用工作线程准备TTF文件
                prepareFontAsync(entity, false);
            }
        }
    }

    public void prepareFont(final FontItem entity, final boolean initPosition) {
        String inputTtf = entity.getTTFFilePath();
        File file = new File(inputTtf);
        // A file already on disk skips the network entirely.
        if (file.exists()) {
            onTtfReady(file, entity, initPosition);
        } else {
            downloadFont(entity, initPosition);
        }
    }

    private void downloadFont(final FontItem entity, final boolean initPosition) {
        // Loading is hidden later by FontDownloadCallback or its download listener.
        showLoading();
        final String fontId = entity.fontId;
        final String inputTtf = entity.getTTFFilePath();

        FontRepository.getInstance().fetchFontById(fontId + "", new FontDownloadCallback(this, inputTtf, entity, initPosition));
    }

    /**
     * Runs both from prepareFont on a worker thread and from download completion.
     */
    final void onTtfReady(File file, FontItem entity, boolean initPosition) {
        WritingPreviewActivity view = getView();
        if (view == null) {
            return;
        }
        // Marking the item as TTF input makes later loadData calls choose showType 6886.
        entity.setTTFInput(true);
        view.onTTFImported(file.getAbsolutePath(), initPosition);
        saveTtfLocally(entity);
    }

    private void saveTtfLocally(final FontItem entity){
        if (isViewDestroyed()) {
            return;
        }
        FontLogic.getInstance().requestInputTtf(entity.fontId + "", new FontOperationCallback() {
            @Override
            public void onInputTtfResult(boolean success, CommRequestResponse response) {
                if (getContext() == null) {
                    return;
                }
                // The key joins the font id and a suffix, so font id 123 gives
                // "123input_ttf_local_save".
                ConfigPrefs.putBoolean(getContext(), entity.fontId + "input_ttf_local_save", true);
            }
        });
    }

    /**
     * 搜索框文本变化时的回调接口
     *
     * @param text 输入框为空时用于查找的文本
     */
    public void onAfterTextChanged(Editable s, String text, boolean isFromSearch) {
        WritingPreviewActivity activity = getView();
        if (activity == null) {
            return;
        }

        String key;

        boolean isEmpty;

        String txt = s.toString();

        // An empty box falls back to text, the character currently shown.
        if (txt.length() == 0) {
            isEmpty = true;
            key = text;
        }
        else {
            isEmpty = false;
            key = txt;
        }

        // Only the first character is searched; typing "abc" looks up "a".
        key = key.substring(0, 1);
        LogUtil.logError(getTag(), "afterTextChanged.......text:" + key);

        // 搜索缓存是否有
        List<SelectableItem<FileUtils.CharRecord>> datas = getView().getData();

        int positionForSearch = -1;
        // Every item is re-marked, so at most the last match stays selected.
        for (int i = 0, size = datas.size(); i < size; i++) {
            SelectableItem<FileUtils.CharRecord> data = datas.get(i);
            if (key.equals(data.data.character)) {
                data.selected = true;
                positionForSearch = i;
            }
            else {
                data.selected = false;
            }
        }

        LogUtil.logError(getTag(), "afterTextChanged.......position:" + positionForSearch);

        // With no match, a toast is shown and all items are left unselected without an adapter
        // refresh.
        if (positionForSearch >= 0) {
            getView().updateAdapter();
            getView().getRecyclerView().scrollToPosition(positionForSearch);

            // Analytics fire only for typed input: 239 when the change came from the search
            // action, 240 otherwise.
            if (!isEmpty) {
                if (isFromSearch) {
                    AnalyticsEvents.reportEvent(getContext(), null, 239);
                }
                else {
                    AnalyticsEvents.reportEvent(getContext(), null, 240);
                }
            }
        }
        else {

            ToastUtils.showText("您查找的内容不在书写范围内");
        }
    }

    public void loadDataAsync(FontItem entity, int fontCount, int assistMode, String text){
        QsThreadPollHelper.runOnWorkThread(new LoadDataTask(this, entity, fontCount, assistMode, text));
    }

    public void prepareFontAsync(FontItem entity, boolean initPosition){
        QsThreadPollHelper.runOnWorkThread(new PrepareFontTask(this, entity, initPosition));
    }

    /**
     * Each callback checks isViewDestroyed before touching the UI or the loading state.
     */
    private static class FontDownloadCallback implements ResultCallback<FontItem> {
        /**
         * showPreview is passed on to onTtfReady as its initPosition flag.
         */
        final WritingPreviewPresenter presenter;
        final String ttfPath;
        final FontItem item;
        final boolean showPreview;

        FontDownloadCallback(WritingPreviewPresenter presenterWritingPreviewPresenter, String ttfPath, FontItem item, boolean showPreview) {
            this.presenter = presenterWritingPreviewPresenter;
            this.ttfPath = ttfPath;
            this.item = item;
            this.showPreview = showPreview;
        }

        @Override
        public void onFailure(String message) {
            if (presenter.isViewDestroyed()) {
                return;
            }
            presenter.hideLoading();
            ToastUtils.showResId(R.string.network_bad);
        }

        @Override
        public void onSuccess(FontItem entity) {
            if (presenter.isViewDestroyed()) {
                return;
            }

            FontDownloadListener listener = new FontDownloadListener(this);

            // The download URL comes from the freshly fetched entity, while the local path is the
            // one computed before fetching; force re-download replaces any file already there.
            FileDownloader.getImpl().create(entity.getTtfPath())
                    .addHeader("Referer", "https://downloads.example")
                    .setPath(ttfPath)
                    .setForceReDownload(true)
                    .setListener(listener)
                    .start();
        }

        private static class FontDownloadListener extends DownloadListener {
            final FontDownloadCallback callback;

            FontDownloadListener(FontDownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (callback.presenter.isViewDestroyed()) {
                    return;
                }
                try {
                    // 将TTF解压到指定文件中
                    File[] files = ZipUtils.extractZipPath(callback.ttfPath, UserConfig.getInstance().getDownloadTTFDirPath(), "", true);

                    if (files.length > 0) {
                        File outputFile = new File(callback.ttfPath);

                        // The first extracted file replaces the zip at ttfPath; if renameTo fails,
                        // loading is hidden and the font is not reported ready.
                        if (!files[0].renameTo(outputFile)) {
                            ToastUtils.showText("字体文件解压失败，请重试");
                            callback.presenter.hideLoading();
                            return;
                        }
                        callback.presenter.onTtfReady(outputFile, callback.item, callback.showPreview);
                        callback.presenter.hideLoading();

                    } else {
                        ToastUtils.showText("字体文件解压失败，请重试");
                        callback.presenter.hideLoading();
                    }
                }
                catch (net.lingala.zip4j.exception.ZipException e) {
                    // The view is checked again because extraction may take long enough for the
                    // screen to close.
                    if (callback.presenter.isViewDestroyed()) {
                        return;
                    }
                    e.printStackTrace();
                    ToastUtils.showText("字体文件解压失败，请重试");
                    callback.presenter.hideLoading();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (callback.presenter.isViewDestroyed()) {
                    return;
                }
                ToastUtils.showText("字体文件下载失败，请重试");
                callback.presenter.hideLoading();
                e.printStackTrace();
            }
        }
    }

}
