/*
 * Base activity for pull-to-refresh list screens with item type D. It creates its presenter during
 * construction through createPresenter, which returns null unless overridden. After the view is
 * created, it passes a non-null content view to the no-op bindViewByQsPlugin hook.
 */
package com.dalnezo.makefont.base;

import android.view.View;

import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.garletix.qsbase.plugin.bind.QsIBindView;
import com.garletix.qsbase.plugin.presenter.QsIPresenter;

public abstract class BasePullListActivity<P extends BasePresenter, D> extends SuperPullListActivity<D> implements QsIBindView, QsIPresenter {
    /**
     * Field initialization runs before subclass fields are set, so an overriding createPresenter
     * must not depend on them.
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
