/*
 * Base activity for RecyclerView screens with item type D. It creates its presenter once, during
 * construction, through createPresenter, which returns null unless overridden. After the view is
 * created, the header, the footer and the content view are each bound through bindViewByQsPlugin
 * when they are not null.
 */
package com.dalnezo.makefont.base;

import android.view.View;

import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.garletix.qsbase.plugin.bind.QsIBindView;
import com.garletix.qsbase.plugin.presenter.QsIPresenter;

public abstract class BaseRecyclerActivity<P extends BasePresenter, D> extends SuperRecyclerActivity<D> implements QsIBindView, QsIPresenter {
    /**
     * Set during construction, before subclass fields exist, so an overriding createPresenter must
     * not rely on them.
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
        // The header and footer are bound before the content view, and a null at any one of the
        // three does not stop the others from being bound.
        if (getHeaderView() != null) {
            bindViewByQsPlugin(getHeaderView());
        }
        if (getFooterView() != null) {
            bindViewByQsPlugin(getFooterView());
        }
        if (contentView != null) {
            bindViewByQsPlugin(contentView);
        }
    }

    @Override
    public void bindViewByQsPlugin(View contentView) {

    }
}
