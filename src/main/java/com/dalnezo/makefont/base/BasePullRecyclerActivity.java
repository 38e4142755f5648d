/*
 * Base activity for pull-to-refresh RecyclerView screens. It creates its presenter during
 * construction through createPresenter, which returns null by default. After the view is created,
 * the header, the footer and the content view are each passed to the no-op bindViewByQsPlugin hook
 * when they are not null.
 */
package com.dalnezo.makefont.base;

import android.view.View;

import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.garletix.qsbase.plugin.bind.QsIBindView;
import com.garletix.qsbase.plugin.presenter.QsIPresenter;

public abstract class BasePullRecyclerActivity<P extends BasePresenter, D> extends SuperPullRecyclerActivity<D> implements QsIBindView, QsIPresenter {
    /**
     * createPresenter runs before subclass fields are initialized, so an override cannot read
     * them.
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
        // Unlike the single-view base classes, there is no early return here: a missing content
        // view does not stop the header and footer from being bound, and each of the three is
        // checked on its own.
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
