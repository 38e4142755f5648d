package com.garletix.qsbase.plugin.presenter;

/**
 * A screen that makes its own presenter.
 */
public interface QsIPresenter {

    Object createPresenter();
}
