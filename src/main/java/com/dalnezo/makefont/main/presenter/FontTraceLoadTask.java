/*
 * Wraps the presenter's loadData call as a SafeRunnable so the font trace load can be queued on
 * the plugin's thread pool.
 */
package com.dalnezo.makefont.main.presenter;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class FontTraceLoadTask extends SafeRunnable {
    private FontTracePresenter presenter;

    public FontTraceLoadTask(FontTracePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void safeRun() {
        this.presenter.loadData();
    }
}
