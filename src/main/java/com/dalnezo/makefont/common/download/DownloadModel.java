package com.dalnezo.makefont.common.download;

import java.io.File;

/**
 * Something that the {@link DownloadManager} of its class downloads: where from, where to, and
 * hooks that run on the download thread as the download goes on.
 */
public abstract class DownloadModel<K> {
    private volatile long downloadedLength;
    private volatile long totalLength;

    public abstract String getDownloadUrl();

    public abstract String getFilePath();

    public abstract K getId();

    public File getFile() {
        return new File(getFilePath());
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    /** Percent done, 0..100. */
    public int getDownloadProgress() {
        return totalLength <= 0 ? 0 : (int) (downloadedLength * 100 / totalLength);
    }

    void setLength(long downloaded, long total) {
        downloadedLength = downloaded;
        totalLength = total;
    }

    /** True makes the manager download again although the file is already there. */
    protected boolean shouldDownloadWhenFileExist() {
        return false;
    }

    protected void onDownloadStart() {
    }

    protected void onDownloading(long downloaded, long total) {
    }

    /** Runs after the file is written; an exception turns the download into a failure. */
    protected void onDownloadComplete() throws Exception {
    }

    protected void onDownloadFailed(String msg) {
    }
}
