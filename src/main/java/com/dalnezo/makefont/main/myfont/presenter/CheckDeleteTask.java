/*
 * Runs MyFontPresenter.checkBeforeDelete as a SafeRunnable on a pool thread, holding the
 * presenter, the chosen items and the createdOnly flag until the task runs.
 */
package com.dalnezo.makefont.main.myfont.presenter;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.List;

public class CheckDeleteTask extends SafeRunnable {

    private MyFontPresenter presenter;
    private List items;
    private boolean createdOnly;

    public CheckDeleteTask(MyFontPresenter presenter, List list, boolean createdOnly) {
        this.presenter = presenter;
        this.items = list;
        this.createdOnly = createdOnly;
    }

    @Override
    protected void safeRun() {
        // May block on a network request; the presenter itself posts the confirm dialog back to
        // the main thread.
        presenter.checkBeforeDelete(items, createdOnly);
    }
}
