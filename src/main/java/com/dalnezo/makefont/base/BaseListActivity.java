/*
 * Base activity for SuperListActivity screens. It creates its presenter once, during construction,
 * through createPresenter, which returns null unless overridden. After the view is created, it
 * passes a non-null content view to the bindViewByQsPlugin hook, which does nothing here.
 */
package com.dalnezo.makefont.base;

import android.view.View;

import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.garletix.qsbase.plugin.bind.QsIBindView;
import com.garletix.qsbase.plugin.presenter.QsIPresenter;

public abstract class BaseListActivity<P extends BasePresenter, D> extends SuperListActivity implements QsIBindView, QsIPresenter {
    /**
     * Runs before the subclass's field initializers, so an overriding createPresenter cannot rely
     * on them.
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
