/*
 * Wraps a call to the presenter's loadList, with the flag fixed at construction, as a SafeRunnable
 * that can be handed to the plugin's thread-pool helpers.
 */
package com.dalnezo.makefont.main.presenter;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class FontStoreListLoadTask extends SafeRunnable {
    private FontStoreListPresenter presenter;
    private boolean flag;

    public FontStoreListLoadTask(FontStoreListPresenter presenter, boolean flag) {
        this.presenter = presenter;
        this.flag = flag;
    }

    @Override
    protected void safeRun() {
        presenter.loadList(this.flag);
    }
}
