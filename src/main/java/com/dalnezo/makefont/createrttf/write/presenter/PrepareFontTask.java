/*
 * Runnable that holds a font item and position flag and calls WritingPreviewPresenter.prepareFont
 * when run, letting prepareFontAsync do the file check and download start on a worker thread.
 */
package com.dalnezo.makefont.createrttf.write.presenter;

import com.dalnezo.makefont.javaBean.FontItem;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class PrepareFontTask extends SafeRunnable {

    private WritingPreviewPresenter presenter;

    private FontItem item;
    private boolean initPosition;

    public PrepareFontTask(WritingPreviewPresenter presenter, FontItem item, boolean initPosition) {
        this.presenter = presenter;

        this.item = item;
        this.initPosition = initPosition;
    }

    @Override
    protected void safeRun() {
        presenter.prepareFont(item, initPosition);
    }
}
