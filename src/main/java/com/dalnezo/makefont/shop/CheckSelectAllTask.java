/*
 * SafeRunnable that, when run, makes the activity recount the selected rows and update its
 * select-all icon and its count label.
 */
package com.dalnezo.makefont.shop;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class CheckSelectAllTask extends SafeRunnable {
    private ShoppingListActivity activity;

    public CheckSelectAllTask(ShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void safeRun() {
        activity.checkSelectAllBtnState_QsThread_2();
    }
}
