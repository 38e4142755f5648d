/*
 * Base activity for SuperHeaderViewPagerActivity screens. It creates its presenter once, when the
 * object is built, through createPresenter, which returns null unless a subclass overrides it. It
 * also passes a non-null content view to bindViewByQsPlugin, which does nothing here.
 */
package com.dalnezo.makefont.base;

import android.view.View;

import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.garletix.qsbase.plugin.bind.QsIBindView;
import com.garletix.qsbase.plugin.presenter.QsIPresenter;

public abstract class BaseHeaderViewPagerActivity<P extends BasePresenter> extends SuperHeaderViewPagerActivity implements QsIBindView, QsIPresenter {
    /**
     * createPresenter runs during construction, before subclass fields are initialized, so an
     * override must not read them.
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
