/*
 * Receives the model's code pages requested by FontItemClickListener and, if the activity is still
 * alive, posts PageLoadUiRunnable to the UI thread; it keeps the two table names and the tapped
 * list position that the runnable needs to finish loading the font.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.commbean.MovableCodePageList;
import com.dalnezo.makefont.util.ActivityStack;

class PageLoadCallback extends FontCameraCallback {
    final FontItemClickListener itemListener;
    final String tableName;
    final String pageTableName;
    final int position;

    PageLoadCallback(FontItemClickListener itemListener, String tableName, String pageTableName, final int position) {
        this.itemListener = itemListener;
        this.tableName = tableName;
        this.pageTableName = pageTableName;
        this.position = position;
    }

    @Override
    public void onCodePageResult(boolean success, final MovableCodePageList responses) {
        super.onCodePageResult(success, responses);
        if (!ActivityStack.isActivityAlive(itemListener.activity)) {
            return;
        }
        itemListener.activity.runOnUiThread(new PageLoadUiRunnable(this, success, responses));

    }
};
