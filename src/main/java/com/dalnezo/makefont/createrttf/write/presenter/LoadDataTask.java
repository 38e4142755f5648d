/*
 * Runnable that holds the arguments of WritingPreviewPresenter.loadData and calls it when run, so
 * loadDataAsync can move the database query and list building onto a worker thread through
 * QsThreadPollHelper.
 */
package com.dalnezo.makefont.createrttf.write.presenter;

import com.dalnezo.makefont.javaBean.FontItem;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class LoadDataTask extends SafeRunnable {

    private WritingPreviewPresenter presenter;

    private FontItem item;
    private int fontCount;
    private int assistMode;
    private String text;

    public LoadDataTask(WritingPreviewPresenter presenter, FontItem item, int fontCount, int assistMode, String text) {
        this.presenter = presenter;

        this.item = item;
        this.fontCount = fontCount;
        this.assistMode = assistMode;
        this.text = text;
    }

    @Override
    protected void safeRun() {
        presenter.loadData(item, fontCount, assistMode, text);
    }
}
