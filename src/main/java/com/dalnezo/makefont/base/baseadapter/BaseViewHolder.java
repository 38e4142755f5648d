package com.dalnezo.makefont.base.baseadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView holder of a bound layout: binding is the layout's binding, and bindData shows
 * one item in it.
 */
public abstract class BaseViewHolder<T, B extends ViewDataBinding> extends RecyclerView.ViewHolder {
    protected final B binding;

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        this(DataBindingUtil.<B>inflate(LayoutInflater.from(parent.getContext()), layoutRes, parent, false));
    }

    private BaseViewHolder(B binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public abstract void bindData(T item, int position);
}
