/*
 * Looks up a font on the server, checks whether a current copy is already on disk, and then opens
 * the next screen, downloading the font first when needed. Both public entry points run the same
 * flow on the HTTP thread. They differ in the screen they open and in the page type they pass to
 * startFontDownload: 1 for product editing, 2 for letter paper. Each outcome is reported once
 * through the optional FontCallback, together with a user-facing message.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import android.util.Log;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.DownloadListener;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.FontDownloadManager;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.letter.LetterPaperCategoryActivity;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

public class FontDownloadUtil {

    /**
     * Receives the final outcome of a lookup or download. Every call site checks for null, so
     * callers may pass null.
     */
    public interface FontCallback {

        void onFinished(boolean isSuccess, String resultMessage);
    }

    /**
     * Attaches the listener to the download URL before enqueueing, so the listener is in place
     * when the download runs. Navigation happens only on completion, never on error.
     */
    private static void startFontDownload(int downloadPageType, ViewClickHandler viewClickHandler, FontItem item, FontCallback callback) {
        final FileDownload fileDownload = new FileDownload(item);
        final DownloadListener downloadListener = new DownloadListener() {

            // Detaches the listener only if the callback stored under the normalized ttfPath
            // carries the "UseTTFUtil" tag, so a listener another caller registered for the same
            // URL is left in place. Exceptions are swallowed so that cleanup cannot stop
            // completion or error handling.
            private void unregisterIfUsed() {
                try {
                    DownloadListener callback = (DownloadListener) FontDownloadManager.getInstance().getCallbacks().get(FontDownloadManager.normalizeUrl(item.ttfPath));
                    if (callback != null && "UseTTFUtil".equals(callback.getPath())) {
                        FontDownloadManager.getInstance().unregisterCallback(item.ttfPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                LogUtil.logWarning("UseTTFUtil", "ttfPath=" + item.ttfPath);
                unregisterIfUsed();
                if (callback != null) {
                    callback.onFinished(true, "字体下载完成");
                }
                // Page type 1 opens product editing with the downloaded item's fontId; any other
                // value, as useFontForLetter's 2, opens the letter-paper category instead.
                if (downloadPageType == 1) {
                    //去做字
                    ProductEditActivity.start(viewClickHandler.getActivity(), item.fontId);
                } else {
                    //去写信，不做字体创建处理

                    viewClickHandler.intent2Activity(LetterPaperCategoryActivity.class);
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                LogUtil.logWarning("UseTTFUtil", "ttfPath=" + item.ttfPath);
                unregisterIfUsed();
                if (callback != null) {
                    callback.onFinished(false, "字体下载失败");
                }
            }

        };
        // The tag that unregisterIfUsed looks for.
        downloadListener.setPath("UseTTFUtil");
        FontDownloadManager.getInstance().registerCallback(fileDownload.getDownloadUrl(), downloadListener);
        FontDownloadManager.getInstance().enqueue(fileDownload);
    }

    /**
     * Returns true only when three things hold: the current user has a local DB record for fontId,
     * the file downloadDir + fontName + ".ttf" exists, and the record's update date string equals
     * ttfUpdateDate. In every other case the record is deleted and the file removed, so the caller
     * downloads afresh. Example: the record stores 5 and the server sends 6, so the record is
     * deleted, the file is deleted, and the method returns false.
     */
    private static boolean isFontUpToDate(String fontId, String fontName, String ttfUpdateDate) {
        //判断字体是否有更新
        final File fontFile = new File(UserConfig.getInstance().getDownloadTTFDirPath() + fontName + ".ttf");
        final ModelBaseFont localFont = LocalFontDb.getInstance().getLocalFont(UserSession.getInstance().getUserId() + "", fontId + "");
        if (localFont != null) {
            if (fontFile.exists() && String.valueOf(ttfUpdateDate).equals(localFont.getTTFUpdateDate() + "")) {
                return true;
            } else {
                LocalFontDb.getInstance().deleteLocalFont(UserSession.getInstance().getUserId() + "", localFont.fontId);
            }
        }
        // This also runs when there is no DB record, so a file without a record never counts as
        // current. A failed delete is only logged, and the method still returns false.
        if (fontFile.exists()) {
            if (!fontFile.delete()) {
                Log.e("cyl", "updateFontFileStatus delete error");
            }
        }
        return false;
    }

    /**
     * Fetches font details and, if the local copy is current, reports success and opens the
     * letter-paper category; otherwise it downloads with page type 2. A failed or unsuccessful
     * response reports failure and stops. Callbacks and navigation run inside the runnable given
     * to runOnHttpThread.
     */
    public static void useFontForLetter(final ViewClickHandler viewClickHandler, final String fontId, FontCallback callback) {
        ThreadUtils.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FontApi api = HttpClient.createService(FontApi.class);
                    final CommonResponse response = HttpClient.executeRequest(api.getFontDetailByFontId(fontId));
                    if (response == null || !response.isResponseOK()) {
                        if (callback != null) {
                            callback.onFinished(false, "字体信息获取失败");
                        }
                        return;
                    }
                    // response.data is assumed to be a FontItem; a failed cast falls to the catch
                    // below.
                    if (isFontUpToDate(fontId, ((FontItem) response.data).fontName, String.valueOf(((FontItem) response.data).getTTFUpdateDate()))) {
                        if (callback != null) {
                            callback.onFinished(true, "字体已下载");
                        }
                        viewClickHandler.intent2Activity(LetterPaperCategoryActivity.class);
                        return;
                    }
                    startFontDownload(2, viewClickHandler, (FontItem) response.data, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFinished(false, "字体信息获取失败");
                    }
                }
            }
        });
    }

    /**
     * Same flow as useFontForLetter, but it opens product editing with the requested fontId and
     * downloads with page type 1.
     */
    public static void useFontForProduct(final ViewClickHandler viewClickHandler, final String fontId, FontCallback callback) {
        ThreadUtils.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FontApi api = HttpClient.createService(FontApi.class);
                    final CommonResponse response = HttpClient.executeRequest(api.getFontDetailByFontId(fontId));
                    if (response == null || !response.isResponseOK()) {
                        if (callback != null) {
                            callback.onFinished(false, "字体信息获取失败");
                        }
                        return;
                    }
                    if (isFontUpToDate(fontId, ((FontItem) response.data).fontName, String.valueOf(((FontItem) response.data).getTTFUpdateDate()))) {
                        if (callback != null) {
                            callback.onFinished(true, "字体已下载");
                        }
                        ProductEditActivity.start(viewClickHandler.getActivity(), fontId);
                        return;
                    }
                    startFontDownload(1, viewClickHandler, (FontItem) response.data, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFinished(false, "字体信息获取失败");
                    }
                }
            }
        });
    }
}
