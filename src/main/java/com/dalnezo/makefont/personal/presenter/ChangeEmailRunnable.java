/*
 * Carries a presenter and an email onto a worker thread and calls changeEmail when SafeRunnable
 * runs it.
 */
package com.dalnezo.makefont.personal.presenter;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class ChangeEmailRunnable extends SafeRunnable {
    private ActivityEditInfoChangeEmailPresenter presenter;
    private String email;

    public ChangeEmailRunnable(ActivityEditInfoChangeEmailPresenter presenter, String email) {
        this.presenter = presenter;
        this.email = email;
    }

    @Override
    protected void safeRun() {
        presenter.changeEmail(email);
    }
}
