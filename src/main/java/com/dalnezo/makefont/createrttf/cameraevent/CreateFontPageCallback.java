/*
 * Receives the model code-page download started by CreateFontResultRunnable and carries the two
 * per-font table names, so that CreateFontPageRunnable can copy the tables on the UI thread after
 * the pages are saved.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.commbean.MovableCodePageList;
import com.dalnezo.makefont.util.ActivityStack;

class CreateFontPageCallback extends FontCameraCallback {
    final CreateFontResultRunnable resultRunnable;
    final String tableName;
    final String pageTableName;
    CreateFontPageCallback(CreateFontResultRunnable resultRunnable, String tableName, String pageTableName) {
        this.resultRunnable = resultRunnable;
        this.tableName = tableName;
        this.pageTableName = pageTableName;

    }

    @Override
    public void onCodePageResult(boolean success, final MovableCodePageList responses) {
        super.onCodePageResult(success, responses);
        // The activity is reached through the result runnable's callback; if it is no longer
        // alive, nothing is posted.
        if (!ActivityStack.isActivityAlive(resultRunnable.callback.activity)) {
            return;
        }
        resultRunnable.callback.activity.runOnUiThread(new CreateFontPageRunnable(this, success, responses));
    }
}
