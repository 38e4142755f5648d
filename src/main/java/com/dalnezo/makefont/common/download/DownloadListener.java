package com.dalnezo.makefont.common.download;

/**
 * A view (list item) that shows the download of its model; {@link ListDownloadListener} feeds it.
 */
public interface DownloadListener<T> {
    void onDownloadStarted(T model);

    void onDownloadProgress(T model, long downloadSize, long totalSize);

    void onDownloadFinished(T model);

    void onDownloadFailed(T model, String reason);
}
