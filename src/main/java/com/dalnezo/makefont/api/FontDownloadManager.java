/*
 * Queues font downloads under a normalized URL key, fetches each file with the FileDownloader
 * library and turns finished files into a local TTF plus a name image recorded in the local font
 * database. enqueue puts a task into an insertion-ordered static map in waiting state and starts
 * it unless the map then holds more than 10 entries. startDownload reports percent progress to the
 * listener registered through registerCallback under the same normalized key. On completion, type
 * 2 and 3 tasks pass through prepareFontFile on a new thread and other types go straight to
 * notifyCompleted. notifyCompleted and notifyFailed both post to the main looper, update the
 * entry, call the listener, drop the entry and its listener, and start the oldest waiting entry.
 */
package com.dalnezo.makefont.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.DownloadBean;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ZipUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Function : 字体下载管理器
 * 1.队列管理 ?OSSAccessKeyId 链接解析
 * 2.存储
 */
public class FontDownloadManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FontDownloadManager instance;
    /**
     * Keyed by normalizeUrl(downloadUrl); the LinkedHashMap keeps insertion order, so
     * startNextPending resumes the oldest waiting task first.
     */
    private static HashMap<String, FileDownload> downloads = new LinkedHashMap<>();
    /**
     * One listener per normalized URL; a second registerCallback for the same key replaces the
     * first.
     */
    private HashMap<String, DownloadListener> callbacks = new HashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private FontDownloadManager() {
    }

    /**
     * 下载完成
     *
     * @param task
     */
    private void notifyCompleted(final FileDownload fileDownload, final BaseDownloadTask task) {
        // Posted to the main looper because this is also reached from the worker thread in
        // prepareFontFile.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The entry is marked complete at 100 before the listener runs, so a listener
                // reading getDownloads sees the final state before removal.
                FileDownload fd = downloads.get(normalizeUrl(fileDownload.getDownloadUrl()));
                if (fd != null) {
                    fd.setDownloadState(FileDownload.STATE_COMPLETE);
                    fd.setProgress(100);
                }

                DownloadListener listener = callbacks.get(normalizeUrl(fileDownload.getDownloadUrl()));
                if (listener != null) {
                    listener.completed(task);
                }
                // Removal shrinks the map, which frees room under the cap of 10 checked in
                // enqueue.
                removeTask(fileDownload);
                startNextPending();
            }
        });
    }

    /**
     * Walks entries in insertion order and starts only the first STATE_WAITING one, skipping those
     * already downloading, so each finish or failure starts at most one queued task.
     */
    private void startNextPending() {
        for (String url : downloads.keySet()) {
            FileDownload waitTask = downloads.get(url);
            if (waitTask != null && waitTask.getDownloadState() == FileDownload.STATE_WAITING) {
                startDownload(waitTask);
                break;
            }
        }
    }

    private void notifyFailed(final FileDownload fileDownload, final BaseDownloadTask task, final Throwable e) {
        LogUtil.logWarning("cyl", "FontDetailDownloadManager_onFailed_" + fileDownload.getDownloadUrl());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FileDownload fd = downloads.get(normalizeUrl(fileDownload.getDownloadUrl()));
                if (fd != null) {
                    // The entry object is left in STATE_INIT with progress -1, then dropped from
                    // the map together with its listener.
                    fd.setDownloadState(FileDownload.STATE_INIT);
                    fd.setProgress(-1);
                }
                DownloadListener listener = callbacks.get(normalizeUrl(fileDownload.getDownloadUrl()));
                if (listener != null) {
                    listener.error(task, e);

                }

                removeTask(fileDownload);
                startNextPending();
            }
        });
    }

    /**
     * Runs on a new thread because it unzips, fetches a bitmap, writes a PNG and writes to the
     * database; any step that fails reports failure and stops the rest.
     */
    private void prepareFontFile(final BaseDownloadTask task, final FileDownload fileDownload) {
        new Thread() {
            @Override
            public void run() {
                try {
                    //1.准备Zip文件
                    if (fileDownload.getType() == 2) {
                        // Type 2 is a zip: it is extracted into the TTF folder, and the first
                        // extracted file is renamed to the local TTF path; an empty archive or a
                        // failed rename fails the task.
                        File[] files = ZipUtils.extractZipPath(fileDownload.getLocalZipPath(), UserConfig.getInstance().getDownloadTTFDirPath(), "", true);
                        File f = new File(fileDownload.getLocalTTFPath());
                        if (files.length == 0 || !files[0].renameTo(f)) {
                            Log.e("cyl", "create file error .");
                            notifyFailed(fileDownload, task, new Throwable("create file error ."));
                            return;
                        }
                    } else if (fileDownload.getType() == 3) {
                        // Type 3 is a bare TTF saved at the zip path, so a rename is all it needs.
                        File file = new File(fileDownload.getLocalZipPath());
                        if (!file.renameTo(new File(fileDownload.getLocalTTFPath()))) {
                            Log.e("zgy", "ttf file create error");
                            notifyFailed(fileDownload, task, new Throwable("create file error ."));
                            return;
                        }
                    } else {
                        // Any type other than 2 or 3 fails here, even though the file has already
                        // downloaded.
                        Log.e("zgy", "not set file download type");
                        notifyFailed(fileDownload, task, new Throwable("not set file download type"));
                        return;
                    }
                    //2.处理名称图片
                    FontItem item = fileDownload.getItem();
                    FontItem tempItem = new FontItem();
                    // A null name image fails the whole task, even though the TTF is already in
                    // place.
                    Bitmap bitmap = BitmapUtils.fetchBitmap(item.getNamePic());
                    if (bitmap == null) {
                        notifyFailed(fileDownload, task, new Throwable("save font name pic error ."));
                        return;
                    }
                    BitmapUtils.savePngToPath(bitmap, fileDownload.getLocalNamePicPath(), 100);

                    //3.本地字体信息保存
                    tempItem.setLocalTTFUpdateDate(item.getTTFUpdateDate());
                    tempItem.docType = item.docType;
                    tempItem.fontId = item.fontId;
                    tempItem.fontName = item.fontName;
                    tempItem.ttfPath = item.ttfPath;
                    // Set from the byte total in completed(); for type 3 this is the size of the
                    // TTF itself.
                    tempItem.fontZipSize = fileDownload.getDownloadFileSize();//zip文件的大小
                    tempItem.fontFileSize = new File(item.getDownloadTypefacePath()).length();//ttf文件的大小
                    tempItem.userId = item.userId;
                    // Together with fontId this user ID forms the lookup key used by recordFont.
                    tempItem.downloadUserId = UserSession.getInstance().getUserId() + "";//保存当前登录的用户ID
                    tempItem.ttfType = item.ttfType;
                    // The chained assignment stamps the source item and the stored copy with the
                    // same time.
                    tempItem.fontDownloadTime = item.fontDownloadTime = System.currentTimeMillis();//保存下载的时间
                    tempItem.ziku_state = item.ziku_state;
                    tempItem.userName = item.userName;
                    //  4. 保存下载信息
                    recordFont(tempItem);
                    LogUtil.logWarning("test", "    item.getZiku_id()=" + item.fontId + "  sp存储的时间戳" + item.getTTFUpdateDate());
                    //  5. 通知完成下载
                    notifyCompleted(fileDownload, task);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the steps above, such as an unreadable zip, reports
                    // failure.
                    notifyFailed(fileDownload, task, e);
                }
            }
        }.start();

    }


    /**
     * Returns the live static map, not a copy, so callers see state changes as they happen.
     */
    public static Map<String, FileDownload> getDownloads() {
        return downloads;
    }

    /**
     * 处理URL，OSS URL很长，url后面是签名信息
     *
     * @param downloadUrl
     * @return
     */
    public static String normalizeUrl(String downloadUrl) {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (downloadUrl.contains("?OSSAccessKeyId")) {
                // Cutting at the signature query gives the same key to differently signed links to
                // one file.
                return downloadUrl.substring(0, downloadUrl.indexOf("?OSSAccessKeyId"));
            } else {
                try {
                    // Other URLs become protocol_host plus the last path segment; for protocol
                    // https, host h and file /fonts/a/b.zip the key is https_h/b.zip, and a query
                    // after the last slash stays in the key.
                    URL url = new URL(downloadUrl);
                    String ret = url.getProtocol() + "_" + url.getHost();
                    if (url.getFile() != null && url.getFile().contains("/")) {
                        ret = ret + (url.getFile().substring(url.getFile().lastIndexOf("/")));
                    } else {
                        ret = ret + (url.getFile());
                    }
                    return ret;
                } catch (Exception e) {
                    // A malformed URL falls through and is used unchanged as its own key.
                    e.printStackTrace();
                }
            }
        }
        return downloadUrl;
    }

    public static FontDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FontDownloadManager.class) {
                if (instance == null) {
                    instance = new FontDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is written unless checkRecordData passes; a row that already exists for
     * (downloadUserId, fontId) is updated, otherwise one is inserted. A write that is skipped is
     * only logged, and prepareFontFile still reports completion.
     */
    private void recordFont(FontItem item) {
        LogUtil.logWarning("test", "    recordFont字体时间戳" + item.getTTFUpdateDate());
        if (item.checkRecordData()) {
            LocalFontDb fontDb = LocalFontDb.getInstance();
            if (fontDb.hasLocalFont(item.downloadUserId, item.fontId)) {
                LogUtil.logWarning("cyl", "recordFont updateLocalFont rows:" + fontDb.updateLocalFont(item));
            } else {
                LogUtil.logWarning("cyl", "recordFont insertLocalFont id:" + fontDb.insertLocalFont(item));
            }
        } else {
            LogUtil.logWarning("cyl", "recordFont checkRecordData fail ,fontInfo:" + item.toString());
        }
    }

    /**
     * The listener is removed too, so a caller must register again before downloading the same
     * URL.
     */
    private void removeTask(FileDownload task) {
        downloads.remove(normalizeUrl(task.getDownloadUrl()));
        callbacks.remove(normalizeUrl(task.getDownloadUrl()));
    }

    private void startDownload(final FileDownload fileDownload) {
        // The map entry, not the argument, gets STATE_DOWNLOADING and progress 0; if no entry
        // exists, the download still starts.
        FileDownload fd = downloads.get(normalizeUrl(fileDownload.getDownloadUrl()));
        if (fd != null) {
            fd.setDownloadState(FileDownload.STATE_DOWNLOADING);
            fd.setProgress(0);
        }
        // setForceReDownload(true) fetches again even if a file already exists at the local zip
        // path.
        FileDownloader.getImpl().create(fileDownload.getDownloadUrl())
                .addHeader("Referer", "https://zz.fontsite.example")
                .setPath(fileDownload.getLocalZipPath())
                .setForceReDownload(true)
                .setListener(new DownloadListener() {

                    // Reports the download for fontId; on success with a non-empty ziku_id it
                    // posts a refresh event with type 4 and the parsed count. Failures are
                    // ignored.
                    private void reportDownload(String ziku_id) {
                        HttpClient.enqueueRequest(HttpClient.createService(FontApi.class).addDownload(ziku_id)
                                , new HttpCallback<CommonResponse<DownloadBean>>() {
                                    @Override
                                    public void onFailed(String msg) {
                                    }

                                    @Override
                                    public void onSuccess(CommonResponse<DownloadBean> data) {
                                        if (data != null && data.data != null && !TextUtils.isEmpty(data.data.ziku_id)) {
                                            String id = data.data.ziku_id;
                                            int intcount = Integer.parseInt(data.data.count);
                                            EventHelper.eventPost(new MessageEventRefresh(4, id, null, intcount));
                                        }
                                    }
                                });
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The byte total is kept for fontZipSize and as a fallback total for
                        // progress.
                        fileDownload.setDownloadFileSize(task.getSmallFileTotalBytes());
                        if (fileDownload.getType() == 2 || fileDownload.getType() == 3) {
                            prepareFontFile(task, fileDownload);
                        } else {
                            notifyCompleted(fileDownload, task);
                        }
                        // Sent as soon as post-processing is handed off, so it does not wait for
                        // prepareFontFile to finish.
                        reportDownload(fileDownload.getItem().fontId);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        notifyFailed(fileDownload, task, e);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // When the library reports the total as -1, the size stored earlier is
                        // used; 512 of 2048 bytes gives 25.
                        int localSize = totalBytes;
                        if (totalBytes == -1 && fileDownload.getDownloadFileSize() != -1) {
                            localSize = (int) fileDownload.getDownloadFileSize();
                        }
                        // The clamps below keep the result within 0..100: a total of -1 makes the
                        // value negative and clamps to 0, and a zero total divides to infinity and
                        // clamps to 100.
                        int percent = (int) ((soFarBytes * 100.0f) / localSize);
                        if (percent < 0) {
                            percent = 0;
                        }
                        if (percent > 100) {
                            percent = 100;
                        }

                        FileDownload fd = downloads.get(normalizeUrl(fileDownload.getDownloadUrl()));
                        if (fd != null) {
                            fd.setDownloadState(FileDownload.STATE_DOWNLOADING);
                            fd.setProgress(percent);
                        }
                        DownloadListener listener = callbacks.get(normalizeUrl(fileDownload.getDownloadUrl()));
                        if (listener != null) {
                            listener.onPercent(percent);
                        }
                    }

                })
                .start();
    }

    public void registerCallback(String url, DownloadListener listener) {
        callbacks.put(normalizeUrl(url), listener);
    }

    /**
     * Duplicates by normalized key are only logged, so a URL already queued or downloading is
     * never started twice.
     */
    public void enqueue(FileDownload task) {

        final String url = task.getDownloadUrl();
        FileDownload fd = downloads.get(normalizeUrl(url));
        if (fd == null) {
            if (TextUtils.isEmpty(url)) {
                // normalizeUrl returns an empty URL unchanged, so the raw key finds the same
                // listener that registerCallback stored.
                DownloadListener listener = callbacks.get(url);
                if (listener != null) {
                    // Called on the current thread with a null task; only the toast is posted.
                    listener.error(null, new Throwable("url is empty !"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showText("没有找到下载地址");
                        }
                    });
                }
                return;
            }
            task.setDownloadState(FileDownload.STATE_WAITING);
            // A progress of -2 marks waiting, set apart from -1 for failed and 0..100 for running.
            task.setProgress(-2);
            downloads.put(normalizeUrl(url), task);
            DownloadListener listener = callbacks.get(normalizeUrl(url));
            if (listener != null) {
                listener.onStart();
            }
            // Checked after put, so when the map already holds 10 entries the 11th stays waiting
            // until startNextPending starts it.
            if (downloads.size() > 10) {
                return;
            }
            startDownload(task);
        } else {
            LogUtil.logWarning("cyl", "已经在下载列队中");
        }

    }

    public int getCallbackCount() {
        return callbacks.size();
    }

    /**
     * The live map of listeners, not a copy.
     */
    public Map<String, DownloadListener> getCallbacks() {
        return callbacks;
    }

    /**
     * Uses the same normalization as registerCallback, so any form of the URL that maps to the
     * same key removes the listener.
     */
    public void unregisterCallback(String url) {
        callbacks.remove(normalizeUrl(url));
    }

}
