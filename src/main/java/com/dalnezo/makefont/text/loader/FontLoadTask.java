/*
 * Loads one SpanSource in the background. start marks the task running and passes it to
 * QsThreadPollHelper.runOnLIFOThread. run downloads the model through DownloadManager when it is
 * an unloaded DownloadModel. run always ends by clearing the flag and reporting the model to its
 * ModelLoadListener, so each task that runs reports back, including failed or cancelled ones.
 */
package com.dalnezo.makefont.text.loader;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.common.download.DownloadModel;
import com.dalnezo.makefont.commutil.fontCompound.model.SpanSource;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

public class FontLoadTask implements Runnable {
    private final SpanSource      model;
    private final ModelLoadListener callback;
    /**
     * Volatile because start and cancel write it on the caller's thread while run reads it on a
     * pool thread.
     */
    private volatile boolean running;

    public FontLoadTask(SpanSource model, ModelLoadListener callback) {
        this.model = model;
        this.callback = callback;
    }

    private void loadModel() throws Exception {
        // A cancel that lands before the pool runs the task skips the download, and the finally in
        // run still reports the model.
        if (!running) return;
        if (!model.isLoaded()) {
            if (model instanceof DownloadModel) {
                DownloadModel downloadModel = (DownloadModel) model;
                DownloadManager manager = DownloadManager.getInstance(downloadModel.getClass());
                manager.download(downloadModel);
            }
        }
    }

    void cancel() {
        running = false;
        if (model instanceof DownloadModel) {
            DownloadModel downloadModel = (DownloadModel) model;
            DownloadManager manager = DownloadManager.getInstance(downloadModel.getClass());
            manager.cancel(downloadModel);
        }
    }

    public void start() {
        running = true;
        QsThreadPollHelper.runOnLIFOThread(this);
    }

    @Override
    public void run() {
        try {
            loadModel();
        } catch (Exception e) {
            if (LogUtil.isDebuggable()) LogUtil.logWarning("LoadWordEngine", "msg:" + e.getMessage() + ", url:" + model.getDownloadUrl());
        } finally {
            running = false;
            callback.onModelLoaded(model);
        }
    }
}
