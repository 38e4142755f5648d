/*
 * When the SafeRunnable's safeRun hook runs, calls the given fragment's loadData_QsThread_0 with
 * the page number stored at construction.
 */
package com.dalnezo.makefont.personal.orders;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class LoadFontOrderTask extends SafeRunnable {
    private FragmentOrderListFont fragment;
    private int page;

    public LoadFontOrderTask(FragmentOrderListFont fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    protected void safeRun() {
        fragment.loadData_QsThread_0(page);
    }
}
