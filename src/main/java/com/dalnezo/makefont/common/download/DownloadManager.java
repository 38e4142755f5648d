/*
 * Hands out one shared DownloadTask per model class from a static map, so a listener added through
 * any lookup sees every download of that class. All six lookup methods lead to forType. The
 * abstract methods are the queue operations that DownloadTask implements.
 */
package com.dalnezo.makefont.common.download;

import java.util.HashMap;
import java.util.Map;

/**
 * One download queue ({@link DownloadTask}) per model class; every lookup of a class returns the
 * same queue, so listeners added anywhere see all downloads of that class.
 */
public abstract class DownloadManager<T extends DownloadModel> {
    /**
     * Keyed by the model class; entries are never removed, so a queue lives as long as the
     * process.
     */
    private static final Map<Class<?>, DownloadTask<?>> TASKS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T extends DownloadModel> DownloadTask<T> forType(Class<T> type) {
        DownloadTask<T> task = (DownloadTask<T>) TASKS.get(type);
        if (task == null) {
            task = new DownloadTask<>();
            TASKS.put(type, task);
        }
        return task;
    }

    public static <T extends DownloadModel> DownloadTask<T> getInstance(Class<T> type) {
        return forType(type);
    }

    public static <T extends DownloadModel> DownloadTask<T> getTask(Class<T> type) {
        return forType(type);
    }

    public static <T extends DownloadModel> DownloadTask<T> createTask(Class<T> type) {
        return forType(type);
    }

    public static <T extends DownloadModel> DownloadTask<T> create(Class<T> type) {
        return forType(type);
    }

    public static <T extends DownloadModel> DownloadTask<T> getDownloader(Class<T> type) {
        return forType(type);
    }

    public static <T extends DownloadModel> DownloadTask<T> getManager(Class<T> type) {
        return forType(type);
    }

    /**
     * Every abstract operation below is implemented by DownloadTask.
     */
    public abstract void download(T model);

    public abstract void cancel(T model);

    public abstract void addListener(DownloadListener<T> listener);

    public abstract void removeListener(DownloadListener<T> listener);
}
