/*
 * A SafeRunnable that captures the load-more flag, the page number and showText at construction.
 * When run, it passes them unchanged to requestFontListData_QsThread_0 on the owning
 * MainFontStoreFragment.
 */
package com.dalnezo.makefont.main.fragment;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class RequestFontListDataTask extends SafeRunnable {
    private MainFontStoreFragment owner;
    private boolean isLoadMore;
    private int page;
    private String showText;

    public RequestFontListDataTask(MainFontStoreFragment owner, boolean isLoadMore, int page, String showText) {
        this.owner = owner;
        this.isLoadMore = isLoadMore;
        this.page = page;
        this.showText = showText;
    }

    @Override
    protected void safeRun() {
        owner.requestFontListData_QsThread_0(isLoadMore, page, showText);
    }
}
