/*
 * Adapts FileDownloadListener with an empty body for every callback, so a subclass overrides only
 * the events it handles. The path field is a plain holder that none of these callbacks read.
 */
package com.dalnezo.makefont.api;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public class DownloadListener extends FileDownloadListener {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * onStart and onPercent are not FileDownloadListener callbacks. They run only when something
     * calls them directly.
     */
    public void onStart() {

    }

    /**
     * Every override here does nothing; the library passes progress as int byte counts, and error
     * hands over the cause as a Throwable.
     */
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void completed(BaseDownloadTask task) {

    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {

    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }

    public void onPercent(int percent) {

    }
}
