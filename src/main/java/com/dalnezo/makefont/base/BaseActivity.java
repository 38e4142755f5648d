/*
 * Base activity that creates its presenter once, when the object is built, through
 * createPresenter, which returns null unless a subclass overrides it. After each view is created,
 * it passes a non-null content view to the bindViewByQsPlugin hook, which does nothing here.
 */
package com.dalnezo.makefont.base;

import android.view.View;

import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.garletix.qsbase.plugin.bind.QsIBindView;
import com.garletix.qsbase.plugin.presenter.QsIPresenter;

public abstract class BaseActivity<P extends BasePresenter> extends SuperActivity implements QsIBindView, QsIPresenter {
    /**
     * A field initializer runs during construction, before the subclass's own fields are set, so
     * an overriding createPresenter must not depend on those fields.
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
        // Skips binding when there is no content view, for example when initView returns null
        // because there is no layout id.
        if (contentView == null) {
            return;
        }
        bindViewByQsPlugin(contentView);
    }

    @Override
    public void bindViewByQsPlugin(View contentView) {

    }
}
