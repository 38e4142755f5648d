/*
 * Turns each download event from DownloadTask into calls on several method names, so a subclass
 * may override whichever names it likes. DownloadTask calls the package-private dispatch methods,
 * and each of those calls the matching hooks in a fixed order. The four DownloadListener names are
 * among them, which is how ListDownloadListener's overrides get reached.
 */
package com.dalnezo.makefont.common.download;

/**
 * Events of a download, on the main thread. Callers override the names they use; each event is
 * reported under all of its names.
 */
public abstract class DownloadCallback<T> implements DownloadListener<T> {

    public void onStart(T model) {
    }

    public void onStatusChanged(T model) {
    }

    public void onProgress(T model, long downloaded, long total) {
    }

    @Override
    public void onDownloadProgress(T model, long downloaded, long total) {
    }

    public void onDownloadPaused(T model) {
    }

    @Override
    public void onDownloadStarted(T model) {
    }

    @Override
    public void onDownloadFinished(T model) {
    }

    public void onSuccess(T model) {
    }

    public void onComplete(T model) {
    }

    public void onDownloadComplete(T model) {
    }

    public void onDownloadSuccess(T model) {
    }

    public void onFailure(T model, String reason) {
    }

    public void onFailed(T model, String reason) {
    }

    public void onError(T model, String reason) {
    }

    @Override
    public void onDownloadFailed(T model, String reason) {
    }

    /**
     * onStatusChanged comes after the specific names here and in the pause, success and failure
     * dispatches, but never after progress.
     */
    void dispatchStart(T model) {
        onStart(model);
        onDownloadStarted(model);
        onStatusChanged(model);
    }

    void dispatchProgress(T model, long downloaded, long total) {
        onProgress(model, downloaded, total);
        onDownloadProgress(model, downloaded, total);
    }

    /**
     * Pause has no DownloadListener method, so a subclass that overrides only the interface names
     * never hears it.
     */
    void dispatchPaused(T model) {
        onDownloadPaused(model);
        onStatusChanged(model);
    }

    /**
     * Six hooks in this order; onDownloadFinished is the interface name, called just before
     * onStatusChanged.
     */
    void dispatchSuccess(T model) {
        onSuccess(model);
        onComplete(model);
        onDownloadComplete(model);
        onDownloadSuccess(model);
        onDownloadFinished(model);
        onStatusChanged(model);
    }

    /**
     * The same reason string reaches all four failure names.
     */
    void dispatchFailure(T model, String reason) {
        onFailure(model, reason);
        onFailed(model, reason);
        onError(model, reason);
        onDownloadFailed(model, reason);
        onStatusChanged(model);
    }
}
