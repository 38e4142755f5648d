/*
 * SafeRunnable that getShoppingList queues with runOnHttpThread. Running it makes the activity
 * fetch one page, replacing the list when isRefresh is true and appending to it otherwise.
 */
package com.dalnezo.makefont.shop;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class FetchShoppingListTask extends SafeRunnable {
    private ShoppingListActivity activity;
    private boolean isRefresh;

    public FetchShoppingListTask(ShoppingListActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    protected void safeRun() {
        activity.getShoppingList_QsThread_0(isRefresh);
    }
}
