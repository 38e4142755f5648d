/*
 * Shows one LogItem's text in a single text view whose colour each subclass supplies through
 * textColor.
 */
package com.dalnezo.makefont.common.debug;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;

/**
 * A row of the Logcat tab; the subclasses give each kind of row its colour.
 */
abstract class LogItemHolder extends AdapterItem2<LogItem> {
    private TextView textView;

    LogItemHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    abstract int textColor();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.qs_debug_log_item, parent, false);
        // Stored here because bindData writes to it, so createView must have run before any bind.
        textView = view.findViewById(R.id.tv_log);
        return view;
    }

    @Override
    protected void bindData(LogItem data, int position, int totalCount) {
        textView.setText(data.text);
        // The colour is set on every bind, so a reused row never keeps the colour of an earlier
        // item.
        textView.setTextColor(textColor());
    }
}
