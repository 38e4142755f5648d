/*
 * Carries a shopping list response and its refresh flag in a SafeRunnable, so the activity can
 * post it and later have afterGetData_QsThread_1 called with exactly the values captured at
 * construction.
 */
package com.dalnezo.makefont.shop;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class AfterGetDataTask extends SafeRunnable {
    private ShoppingListActivity activity;
    private boolean isRefresh;
    private CommonResponse res;

    public AfterGetDataTask(ShoppingListActivity activity, boolean isRefresh, CommonResponse res) {
        this.activity = activity;
        this.isRefresh = isRefresh;
        this.res = res;
    }

    @Override
    protected void safeRun() {
        activity.afterGetData_QsThread_1(isRefresh, res);
    }
}
