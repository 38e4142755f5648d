package com.dalnezo.makefont.base.baseadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.plugin.bind.QsIBindView;

/**
 * A list row made from a layout: the view of getLayoutId() is inflated and handed to
 * bindViewByQsPlugin to look up its views.
 */
public abstract class AdapterItem<D> extends ListAdapterItem<D> implements QsIBindView {

    /**
     * The row's layout; a row that makes its view in createView itself needs none.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        bindViewByQsPlugin(view);
        return view;
    }

    @Override
    public void bindViewByQsPlugin(View view) {
    }
}
