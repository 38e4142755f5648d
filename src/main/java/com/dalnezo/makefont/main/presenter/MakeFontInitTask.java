/*
 * Wraps the presenter's checkPrivacy call as a SafeRunnable; postPrivacyCheck posts it after the
 * user's font list has loaded.
 */
package com.dalnezo.makefont.main.presenter;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class MakeFontInitTask extends SafeRunnable {
    private MakeFontPresenter presenter;

    public MakeFontInitTask(MakeFontPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void safeRun() {
        this.presenter.checkPrivacy();
    }
}
