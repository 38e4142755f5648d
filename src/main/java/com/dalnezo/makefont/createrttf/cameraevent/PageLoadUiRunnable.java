/*
 * Completes a font-list tap on the UI thread once the code pages arrive: it saves the pages,
 * copies the per-font font and page tables for the activity's modelID, and then calls
 * fullfillFontPageInfo with the list and position kept by the click listener.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.commbean.MovableCodePageList;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;

class PageLoadUiRunnable implements Runnable {

    final PageLoadCallback pageLoadCallback;
    final boolean success;
    final MovableCodePageList pageList;

    PageLoadUiRunnable(PageLoadCallback callback, boolean success, final MovableCodePageList responses) {
        this.pageLoadCallback = callback;
        this.success = success;
        this.pageList = responses;
    }

    @Override
    public void run() {
        pageLoadCallback.itemListener.activity.closeWaitingDialog();
        // An unsuccessful request, a null list, a null modelcode or zero pages all fall through to
        // the failure toast at the end.
        if (success && pageList != null && pageList.modelcode != null && pageList.modelcode.size() > 0) {
            if (FontDbHelper2.getInstance().saveMovablePages(pageList.modelcode)) {
                // The page copy runs only if the font copy succeeded; if either returns false,
                // control leaves the nested ifs and reaches the toast below rather than returning
                // early.
                if (FontDbHelper2.getInstance().copyFontTable(pageLoadCallback.tableName, pageLoadCallback.itemListener.activity.modelID)) {
                    if (FontDbHelper2.getInstance().copyPageTable(pageLoadCallback.pageTableName, pageLoadCallback.itemListener.activity.modelID)) {
                        pageLoadCallback.itemListener.activity.fullfillFontPageInfo(pageLoadCallback.itemListener.fontList, pageLoadCallback.position);
                        return;
                    }
                }
                ToastUtils.showWithDuration(pageLoadCallback.itemListener.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                return;
            } else {
                ToastUtils.showWithDuration(pageLoadCallback.itemListener.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                return;
            }
        }
        ToastUtils.showWithDuration(pageLoadCallback.itemListener.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
    }


}
