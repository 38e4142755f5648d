/*
 * Runs MyFontPresenter.deleteLocalFiles as a SafeRunnable on a worker thread, holding the
 * presenter, deleted items and createdOnly flag from the successful remote delete.
 */
package com.dalnezo.makefont.main.myfont.presenter;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.List;

public class LocalDeleteTask extends SafeRunnable {

    private MyFontPresenter presenter;
    private List items;
    private boolean createdOnly;

    public LocalDeleteTask(MyFontPresenter presenter, List items, boolean createdOnly) {
        this.presenter = presenter;
        this.items = items;
        this.createdOnly = createdOnly;
    }

    @Override
    protected void safeRun() {
        // The file deletion runs here, off the main thread.
        presenter.deleteLocalFiles(items, createdOnly);
    }
}
