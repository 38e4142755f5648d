/*
 * Fans out each download event to every listener in a list the caller still owns and may change.
 * As a DownloadCallback it is reached through the dispatch methods, which call the four interface
 * names overridden here. Pauses are not passed on.
 */
package com.dalnezo.makefont.common.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each download event to every listener of a list (the list may change between events).
 */
public class ListDownloadListener<T> extends DownloadCallback<T> {
    private final List<? extends DownloadListener<T>> listeners;

    public ListDownloadListener(List<? extends DownloadListener<T>> listeners) {
        this.listeners = listeners;
    }

    /**
     * The list is copied before each event, so a listener that changes it during the loop does not
     * disturb the loop.
     */
    private List<DownloadListener<T>> snapshot() {
        return new ArrayList<DownloadListener<T>>(listeners);
    }

    @Override
    public void onDownloadStarted(T model) {
        for (DownloadListener<T> l : snapshot()) l.onDownloadStarted(model);
    }

    @Override
    public void onDownloadProgress(T model, long downloaded, long total) {
        for (DownloadListener<T> l : snapshot()) l.onDownloadProgress(model, downloaded, total);
    }

    @Override
    public void onDownloadFinished(T model) {
        for (DownloadListener<T> l : snapshot()) l.onDownloadFinished(model);
    }

    @Override
    public void onDownloadFailed(T model, String reason) {
        for (DownloadListener<T> l : snapshot()) l.onDownloadFailed(model, reason);
    }
}
