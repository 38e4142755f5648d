/*
 * Base activity for SuperViewPagerActivity screens. It creates its presenter once, during
 * construction, through createPresenter, which returns null unless a subclass overrides it. After
 * the view is created, a non-null content view goes to bindViewByQsPlugin, which does nothing
 * here.
 */
package com.dalnezo.makefont.base;

import android.view.View;

import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.garletix.qsbase.plugin.bind.QsIBindView;
import com.garletix.qsbase.plugin.presenter.QsIPresenter;

public abstract class BaseViewPagerActivity<P extends BasePresenter> extends SuperViewPagerActivity implements QsIBindView, QsIPresenter {
    /**
     * Runs before subclass field initializers, so an overriding createPresenter cannot use those
     * fields.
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
