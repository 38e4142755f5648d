/*
 * Gives SuperPullHeaderViewPagerFragment subclasses a typed presenter and passes the root view to
 * bindViewByQsPlugin after the superclass's own view setup.
 */
package com.dalnezo.makefont.base.fragment;

import android.view.View;

import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.garletix.qsbase.plugin.bind.QsIBindView;
import com.garletix.qsbase.plugin.presenter.QsIPresenter;

public abstract class BasePullHeaderViewPagerFragment<P extends BasePresenter> extends SuperPullHeaderViewPagerFragment implements QsIBindView, QsIPresenter {

    /**
     * Created once during construction, before subclass fields exist, so createPresenter overrides
     * must not use them; the default null makes getPresenter return null.
     */
    private final P presenter = (P) createPresenter();

    @Override
    public void onViewCreated(View v) {
        super.onViewCreated(v);
        bindViewByQsPlugin(v);
    }

    @Override
    public void bindViewByQsPlugin(View rootView) {
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    public final P getPresenter() {
        return presenter;
    }
}
