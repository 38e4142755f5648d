/*
 * Runs the download of one font and stores it for offline use. A FileDownload built from a
 * FontItem fetches a zip, and one built from a FontDetailInfo fetches the TTF directly. The
 * DownloadModel base drives the lifecycle callbacks, and each callback mirrors the state and
 * progress into the shared FontItem. On completion the zip is unpacked, the font is saved to
 * LocalFontDb, the state becomes complete, and the download is reported to the server, whose reply
 * posts a refresh event.
 */
package com.dalnezo.makefont.commbean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.common.download.DownloadModel;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ZipUtils;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.io.File;
import java.util.List;

public class FileDownload extends DownloadModel<String> {
    public static final int    TYPE_FONT_ZIP          = 2;
    public static final int    TYPE_FONT_FILE         = 3;

    public static final int    STATE_INIT             = 1;
    public static final int    STATE_COMPLETE         = 2;
    public static final int    STATE_DOWNLOADING      = 3;
    public static final int    STATE_WAITING          = 4;

    private final int          type;
    /**
     * -1 marks a size that has not been set; nothing in this class assigns it apart from the
     * setter.
     */
    private long               downloadFileSize       = -1l;
    private FontItem           item;                                   // 仅字库下载是才会有值
    /**
     * -1 until the first update call copies the base class progress in.
     */
    private int                progress               = -1;
    private int                downloadState          = STATE_INIT;

    /**
     * Zip mode keeps the given FontItem by reference, so progress written by update shows up in
     * whoever else holds that item.
     */
    public FileDownload(FontItem item) {
        type = TYPE_FONT_ZIP;
        this.item = item;
    }

    /**
     * File mode builds its own FontItem from the detail fields and starts it at STATE_INIT, so
     * later updates stay inside this object.
     */
    public FileDownload(FontDetailInfo fontInfo) {
        type = TYPE_FONT_FILE;
        FontItem fontItem = new FontItem();
        item = fontItem;
        item.statusDownload = STATE_INIT;
        item.fontId = fontInfo.fontId;
        item.fontName = fontInfo.fontName;
        item.setNamePic(fontInfo.namePic);
        item.ttfType = fontInfo.ttfType;
        item.docType = fontInfo.docType;
        item.fontDesc = fontInfo.description;
        item.setLocalTTFUpdateDate(fontInfo.getTTFUpdateDate());
        item.userId = fontInfo.userId;
        item.ttfPath = fontInfo.ttfPath;
        item.userName = fontInfo.userName;

    }

    /**
     * 在这里统一进行下载的，记录操作
     */
    private void recordFont() throws Exception {
        // Shadows the field with the getter's value, so a null set through setItem is caught here
        // before any file work.
        FontItem item = getItem();
        if (item == null) {
            throw new Exception("FileDownload 为设置item(setItem(xxx))仅支持字体下载！！！");
        }
        // A fresh record object receives only the fields below, so no in-memory download state
        // such as progress is saved.
        FontItem fontItem = new FontItem();

        // 创建字体缩略图
        Bitmap bitmap = BitmapUtils.fetchBitmap(item.getNamePic());
        if (bitmap == null) {
            throw new Exception("save font name pic error, pic path:" + item.getNamePic());
        }
        // Saves the name picture as PNG at quality 100. An unreadable picture throws above, which
        // stops recording before the database is touched.
        BitmapUtils.savePngToPath(bitmap, getLocalNamePicPath(), 100);

        fontItem.setLocalTTFUpdateDate(item.getTTFUpdateDate());
        fontItem.docType = item.docType;
        fontItem.fontId = item.fontId;
        fontItem.fontName = item.fontName;
        fontItem.ttfPath = item.ttfPath;
        String localTTFpath = getLocalTTFPath();
        // The zip size comes from the base class total length, while the file size is measured on
        // disk below.
        fontItem.fontZipSize = getTotalLength();
        File ttfFile = new File(localTTFpath);
        // Reads the TTF length on disk, so the file must already be in place. That is why
        // onDownloadComplete unzips before calling recordFont.
        fontItem.fontFileSize = ttfFile.length();
        fontItem.userId = item.userId;
        fontItem.downloadUserId = UserConfig.getInstance().userId;
        fontItem.ttfType = item.ttfType;
        // Stamps the same time on both the saved record and the live item.
        fontItem.fontDownloadTime = item.fontDownloadTime = System.currentTimeMillis();
        fontItem.ziku_state = item.ziku_state;
        fontItem.userName = item.userName;
        LogUtil.logError("FileDownload", "recordFont..... id:" + item.fontId + ", date:" + item.getTTFUpdateDate() + ", length:"
                + getTotalLength());

        if (fontItem.checkRecordData()) {
            LocalFontDb localFontDb = LocalFontDb.getInstance();
            // Upsert keyed by the downloading user and the font id: re-downloading updates that
            // user's row instead of adding a second one.
            if (localFontDb.hasLocalFont(fontItem.downloadUserId, fontItem.fontId)) {
                // 更新数据库记录
                LogUtil.logError("FIleDownload", "recordFont updateLocalFont rows:" + localFontDb.updateLocalFont(fontItem));
            } else {
                // 创建新的数据库记录
                LogUtil.logError("FIleDownload", "recordFont insertLocalFont id:" + localFontDb.insertLocalFont(fontItem));
            }
        } else {
            LogUtil.logWarning("FIleDownload", "recordFont checkRecordData fail ,fontInfo:" + fontItem.toString());
        }

    }

    /**
     * Extracts into the zip's own folder and then moves the first extracted entry to the TTF path.
     */
    private void unzipFile() throws Exception {
        File zipFile = getFile();
        File destFile = new File(getLocalTTFPath());
        List<File> files = ZipUtils.unzip(zipFile, zipFile.getParentFile());
        // The zip is deleted whether or not extraction produced files, so a failed unzip needs a
        // fresh download.
        zipFile.delete();
        if (files != null && files.size() != 0) {
            File file = files.get(0);
            // Only the first entry is used. An empty result or a failed rename throws, which
            // reaches onDownloadComplete and skips the record and the report.
            if (!file.renameTo(destFile)) {
                throw new Exception("rename ttf file failed. file:" + destFile.getAbsolutePath());
            }
        } else {
            throw new Exception("rename ttf file failed. file:" + destFile.getAbsolutePath());
        }
    }

    /**
     * Copies the new state and the base class progress into both this object and the FontItem. The
     * null check covers an item cleared through setItem.
     */
    private void update(int state) {
        setDownloadState(state);
        setProgress(getDownloadProgress());
        FontItem item = getItem();
        if (item != null) {
            item.statusDownload = getDownloadState();
            item.progress = getDownloadProgress();
        }
    }

    @Override
    public String getFilePath() {
        // Zip mode downloads to the zip path and later renames into the TTF path; file mode writes
        // straight to the TTF path.
        return  getType() == TYPE_FONT_ZIP ? getLocalZipPath() : getLocalTTFPath();
    }

    @Override
    protected boolean shouldDownloadWhenFileExist() {
        // Returns true unconditionally, which the base class reads as permission to download even
        // when the target file already exists.
        return true;
    }

    @Override
    public String getId() {
        return item.fontId;
    }

    @Override
    public String getDownloadUrl() {
        return item.ttfPath;
    }

    public long getDownloadFileSize() {
        return downloadFileSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public FontItem getItem() {
        return item;
    }

    public String getLocalNamePicPath() {
        return item.getDownloadTypefaceNamePicPath();
    }

    public String getLocalTTFPath() {
        return item.getDownloadTypefacePath();
    }

    public String getLocalZipPath() {
        return item.getZipPath();
    }

    public int getProgress() {
        return progress;
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onDownloadComplete() throws Exception {
        LogUtil.logError("FileDownload", "onDownloadComplete.......");
        if (getType() == TYPE_FONT_ZIP) {
            unzipFile();
        }
        // Each step may throw, so the state reaches STATE_COMPLETE and the server is told only
        // after unzip and record both succeed.
        recordFont();
        update(STATE_COMPLETE);

        // 完成下载后，上传（记录）下载状态
        uploadDownloadEvent(item.fontId);
    }

    @Override
    protected void onDownloadFailed(String msg) {
        // A failure resets to STATE_INIT rather than a separate error state, so callers see the
        // font as not downloaded.
        update(STATE_INIT);
    }

    @Override
    protected void onDownloadStart() {
        update(STATE_DOWNLOADING);

    }

    @Override
    protected void onDownloading(long progressTime, long progressCount) {
        update(STATE_DOWNLOADING);
    }


    public void setDownloadFileSize(long downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setItem(FontItem item) {
        this.item = item;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    @Override
    public String toString() {
        return "FileDownload{" + "downloadUrl='" + getDownloadUrl() + '\'' + ", type='" + type + '\'' + ", file='" + getFilePath() + '\''
                + '}';
    }

    private void uploadDownloadEvent(String fontId) {
        // Fire-and-forget report; onFailed does nothing, so a failed report leaves the local
        // record and state unchanged.
        HttpClient.enqueueRequest(HttpClient.createService(FontApi.class).addDownload(fontId),
                new HttpCallback<CommonResponse<DownloadBean>>() {

                    @Override
                    public void onSuccess(CommonResponse<DownloadBean> response) {
                        // Returns early on a missing reply, missing data or an empty ziku_id, and
                        // posts nothing then.
                        if (response == null || response.data == null || TextUtils.isEmpty(response.data.ziku_id)) {
                            return;
                        }
                        String fontId = response.data.ziku_id;
                        // The count arrives as a string in DownloadBean and is parsed here before
                        // the refresh event carries it with the returned font id.
                        int count = Integer.parseInt(response.data.count);
                        EventHelper.eventPost(new MessageEventRefresh(4, fontId, null, count));
                    }

                    @Override
                    public void onFailed(String msg) {
                    }
                });
    }
}
