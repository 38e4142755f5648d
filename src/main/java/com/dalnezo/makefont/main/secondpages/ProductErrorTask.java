/*
 * SafeRunnable that only calls the product list fragment's onError_QsThread_1, passing the refresh
 * and initial-load flags fixed when the task was built.
 */
package com.dalnezo.makefont.main.secondpages;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class ProductErrorTask extends SafeRunnable {
    private FragmentFontProductList owner;
    private boolean isRefresh;
    private boolean initLoad;

    public ProductErrorTask(FragmentFontProductList owner, boolean isRefresh, boolean initLoad) {
        this.owner = owner;
        this.isRefresh = isRefresh;
        this.initLoad = initLoad;
    }

    @Override
    protected void safeRun() {
        owner.onError_QsThread_1(isRefresh, initLoad);
    }
}
