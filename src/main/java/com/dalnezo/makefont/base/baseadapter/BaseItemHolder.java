package com.dalnezo.makefont.base.baseadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.plugin.bind.QsIBindView;

/**
 * A recycler item made from a layout: the view of getLayoutId() is inflated and handed to
 * bindViewByQsPlugin to look up its views.
 */
public abstract class BaseItemHolder<D> extends AdapterItem2<D> implements QsIBindView {

    public BaseItemHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    protected abstract int getLayoutId();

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
