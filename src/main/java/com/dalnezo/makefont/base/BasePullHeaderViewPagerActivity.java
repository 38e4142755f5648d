/*
 * Base activity for SuperPullHeaderViewPagerActivity screens. It creates its presenter once,
 * during construction, through createPresenter, which returns null by default. When the content
 * view is not null, it is passed to bindViewByQsPlugin, which does nothing here.
 */
package com.dalnezo.makefont.base;

import android.view.View;

import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.garletix.qsbase.plugin.bind.QsIBindView;
import com.garletix.qsbase.plugin.presenter.QsIPresenter;

public abstract class BasePullHeaderViewPagerActivity<P extends BasePresenter> extends SuperPullHeaderViewPagerActivity implements QsIBindView, QsIPresenter {
    /**
     * Assigned while the object is constructed, before subclass fields exist, so an override of
     * createPresenter must not use them.
     */
    private final P presenter = (P) createPresenter();

    public final P getPresenter() {
        return presenter;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        if (contentView == null) {
            return;
        }
        bindViewByQsPlugin(contentView);
    }

    @Override
    public void bindViewByQsPlugin(View contentView) {

    }
}
