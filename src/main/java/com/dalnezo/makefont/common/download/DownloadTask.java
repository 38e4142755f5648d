/*
 * Downloads each model's url to its file on a shared pool of worker threads, running the model's
 * hooks on that thread and posting events to the listeners on the main thread. start records the
 * model as running under a fresh owner token and hands a runnable to the pool. The worker holds a
 * per-id lock, fetches into a side file, and then decides from the owner token and the running map
 * whether to report success, failure or pause. cancel only removes the running entry; the worker
 * notices this and reports a pause.
 */
package com.dalnezo.makefont.common.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download queue of one model class: downloads each model's url into its file on a worker
 * thread, runs the model's hooks there and reports to the callbacks on the main thread.
 */
public class DownloadTask<T extends DownloadModel> extends DownloadManager<T> {
    /**
     * Static, so at most three downloads run at once across every model class.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * post iterates this on the main thread while other threads may add or remove listeners.
     */
    private final List<DownloadListener<T>> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Ids of started runs not yet finished or cancelled; the read loop checks it before each
     * chunk.
     */
    private final Map<Object, T> running = new ConcurrentHashMap<>();
    /**
     * Ids whose last run succeeded; start clears the id again.
     */
    private final Set<Object> done = java.util.Collections.synchronizedSet(new HashSet<>());
    /**
     * Token of the latest start for each id; a worker whose token is gone knows a newer start took
     * over.
     */
    private final Map<Object, Object> owners = new ConcurrentHashMap<>();
    /**
     * One lock per id, kept for good, so runs for the same id take turns and never write the same
     * file together.
     */
    private final Map<Object, Object> locks = new ConcurrentHashMap<>();

    /**
     * Null and already registered listeners are ignored.
     */
    public void registerListener(DownloadListener<T> listener) {
        if (listener != null && !callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    public void unregisterListener(DownloadListener<T> listener) {
        callbacks.remove(listener);
    }

    public void setCallback(DownloadCallback<T> callback) {
        addCallback(callback);
    }

    public void addCallback(DownloadCallback<T> callback) {
        registerListener(callback);
    }

    public void removeCallback(DownloadCallback<T> callback) {
        callbacks.remove(callback);
    }

    public void unregisterCallback(DownloadCallback<T> callback) {
        removeCallback(callback);
    }

    @Override
    public void addListener(DownloadListener<T> listener) {
        registerListener(listener);
    }

    @Override
    public void removeListener(DownloadListener<T> listener) {
        callbacks.remove(listener);
    }

    /** Sets the model to download and starts it. */
    public void setModel(T model) {
        start(model);
    }

    public void add(T model) {
        start(model);
    }

    public void startDownload(T model) {
        start(model);
    }

    public void enqueue(T model) {
        start(model);
    }

    @Override
    public void download(T model) {
        start(model);
    }

    /** Starts the model's download unless it is running; a file already there counts as done. */
    public void start(final T model) {
        final Object id = model.getId();
        // A second start while one is running does nothing and sends no events.
        if (running.containsKey(id)) {
            return;
        }
        final Object owner = new Object();
        // putIfAbsent then get, so starts racing for a new id both end up with the same lock
        // object.
        locks.putIfAbsent(id, new Object());
        final Object lock = locks.get(id);
        // Both entries change together under the owners lock, which the worker also holds when it
        // removes them.
        synchronized (owners) {
            owners.put(id, owner);
            running.put(id, model);
        }
        // isDownloaded stays false until this run succeeds.
        done.remove(id);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Waits here while an earlier run for the same id is still finishing.
                synchronized (lock) {
                    String error = null;
                    try {
                        File file = new File(model.getFilePath());
                        // With the file already present there are no start or progress events, but
                        // onDownloadComplete still runs and success is posted.
                        if (!file.exists() || model.shouldDownloadWhenFileExist()) {
                            model.onDownloadStart();
                            post(0, model, 0, 0, null);
                            fetch(model, file, owner);
                        }
                        model.onDownloadComplete();
                    } catch (Exception e) {
                        error = e.getMessage() == null ? e.toString() : e.getMessage();
                        // A cancel ends up here as well, as the "cancelled" IOException thrown by
                        // fetch.
                        model.onDownloadFailed(error);
                    }
                    boolean mine;
                    synchronized (owners) {
                        // True only when this run's token still owns the id and running still had
                        // it. After a cancel running has no entry, so the pause event goes out and
                        // done stays unset.
                        mine = owners.remove(id, owner) && running.remove(id) != null;
                    }
                    if (!mine) {
                        post(2, model, 0, 0, null);
                        return;
                    }
                    if (error == null) {
                        done.add(id);
                        post(3, model, 0, 0, null);
                    } else {
                        post(4, model, 0, 0, error);
                    }
                }
            }
        });
    }

    private void fetch(T model, File file, Object owner) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(model.getDownloadUrl()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            // For example 404 / 100 = 4 throws, while 200 and 206 both give 2 and pass.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + model.getDownloadUrl());
            }
            // -1 when the server sends no length.
            long total = conn.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The model's path only gets the file after the full body has been written to this
            // side file.
            File tmp = new File(file.getAbsolutePath() + ".download");
            long sum = 0;
            long lastPost = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // A cancel (no running entry) or a newer start (another token) stops the run
                    // before this chunk is written.
                    if (!running.containsKey(model.getId()) || owners.get(model.getId()) != owner) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    sum += n;
                    // With no known length the recorded total follows sum; with total 32768 and
                    // 8192 bytes read, getDownloadProgress gives 25.
                    model.setLength(sum, total > 0 ? total : sum);
                    long now = System.currentTimeMillis();
                    // Throttles the hook and the event to at most one every 100 ms.
                    if (now - lastPost > 100) {
                        lastPost = now;
                        model.onDownloading(sum, total);
                        post(1, model, sum, total, null);
                    }
                }
            }
            // A final report with total equal to sum, so listeners see the end even when the last
            // chunk was throttled.
            model.setLength(sum, sum);
            model.onDownloading(sum, sum);
            post(1, model, sum, sum, null);
            // Removes any old file so the rename can put the new one in its place.
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Event codes: 0 start, 1 progress, 2 pause, 3 success, any other failure. A DownloadCallback
     * gets the matching dispatch method, and a plain listener gets its interface method, with
     * nothing for a pause.
     */
    private void post(final int event, final T model, final long downloaded, final long total, final String error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener<T> listener : callbacks) {
                    if (listener instanceof DownloadCallback) {
                        DownloadCallback<T> callback = (DownloadCallback<T>) listener;
                        switch (event) {
                            case 0: callback.dispatchStart(model); break;
                            case 1: callback.dispatchProgress(model, downloaded, total); break;
                            case 2: callback.dispatchPaused(model); break;
                            case 3: callback.dispatchSuccess(model); break;
                            default: callback.dispatchFailure(model, error); break;
                        }
                        continue;
                    }
                    switch (event) {
                        case 0: listener.onDownloadStarted(model); break;
                        case 1: listener.onDownloadProgress(model, downloaded, total); break;
                        case 2: break;
                        case 3: listener.onDownloadFinished(model); break;
                        default: listener.onDownloadFailed(model, error); break;
                    }
                }
            }
        });
    }

    /** Stops the model's download; its callbacks get a pause. */
    @Override
    public void cancel(T model) {
        // The worker notices at its next chunk, or at its end, and posts a pause.
        running.remove(model.getId());
    }

    /** For a model or its id. */
    public boolean isDownloading(Object modelOrId) {
        // Accepts a model or a bare id.
        Object id = modelOrId instanceof DownloadModel ? ((DownloadModel) modelOrId).getId() : modelOrId;
        return id != null && running.containsKey(id);
    }

    public boolean isDownloaded(Object id) {
        // True after a successful run, as long as no new run for the id has started.
        return id != null && done.contains(id) && !running.containsKey(id);
    }
}
