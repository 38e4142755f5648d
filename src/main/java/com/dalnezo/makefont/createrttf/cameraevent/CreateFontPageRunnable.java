/*
 * Finishes font creation on the UI thread after the model's code pages have been fetched. It saves
 * the downloaded pages, copies the font table and the page table under the names built by
 * CreateFontResultRunnable, and then sets the new font as selected and refreshes the activity's
 * views and page-character array. A failed step, an empty response or an unsuccessful request each
 * end with the same table-initialization failure toast.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.view.View;

import com.dalnezo.makefont.commbean.MovableCodePageList;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;

import java.util.ArrayList;

class CreateFontPageRunnable implements Runnable {

    final CreateFontPageCallback pageCallback;
    final boolean success;
    final MovableCodePageList pageList;

    CreateFontPageRunnable(CreateFontPageCallback callback, boolean success, final MovableCodePageList responses) {
        this.pageCallback = callback;
        this.success = success;
        this.pageList = responses;
    }

    @Override
    public void run() {
        // The waiting dialog is closed first, so it is gone whichever branch follows.
        pageCallback.resultRunnable.callback.activity.closeWaitingDialog();
        // A null list, a null modelcode or zero pages is handled as a failure, the same as success
        // being false.
        if (success && pageList != null && pageList.modelcode != null && pageList.modelcode.size() > 0) {
            if (FontDbHelper2.getInstance().saveMovablePages(pageList.modelcode)) {
                // The copies run only after saveMovablePages succeeded, and the page copy only
                // after the font copy; a false from either falls out of the nested ifs to the
                // toast below.
                if (FontDbHelper2.getInstance().copyFontTable(pageCallback.tableName, pageCallback.resultRunnable.callback.activity.modelID)) {
                    if (FontDbHelper2.getInstance().copyPageTable(pageCallback.pageTableName,
                            pageCallback.resultRunnable.callback.activity.modelID)) {
                        pageCallback.resultRunnable.callback.activity.isSlected = true;

                        // ziku_id comes as a string from the creation response; Integer.parseInt
                        // throws NumberFormatException if it is not a decimal integer.
                        pageCallback.resultRunnable.callback.activity.fontID = Integer.parseInt(pageCallback.resultRunnable.fontResponse.ziku_id);
                        pageCallback.resultRunnable.callback.activity.checkTargetFile();

                        pageCallback.resultRunnable.callback.activity.rightPreView.setVisibility(View.VISIBLE);
                        pageCallback.resultRunnable.callback.activity.updateFontlist();

                        if (pageCallback.resultRunnable.callback.activity.createDialog != null) {
                            pageCallback.resultRunnable.callback.activity.createDialog.dismiss();
                        }

                        // Page characters are read for modelID only after both tables were copied,
                        // and afterAnalysisTitleBar then uses the refreshed array.
                        ArrayList<String> chars = FontDbHelper2.getInstance().getPageChars(pageCallback.resultRunnable.callback.activity.modelID);
                        int size = chars.size();
                        pageCallback.resultRunnable.callback.activity.mPageCharsArr = new String[size];

                        for (int i = 0; i < size; i++) {
                            pageCallback.resultRunnable.callback.activity.mPageCharsArr[i] = chars.get(i);
                        }
                        pageCallback.resultRunnable.callback.activity.afterAnalysisTitleBar();
                        return;
                    }
                }
                ToastUtils.showWithDuration(pageCallback.resultRunnable.callback.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                return;
            } else {
                ToastUtils.showWithDuration(pageCallback.resultRunnable.callback.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                return;

            }
        }
        ToastUtils.showWithDuration(pageCallback.resultRunnable.callback.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
    }


}
