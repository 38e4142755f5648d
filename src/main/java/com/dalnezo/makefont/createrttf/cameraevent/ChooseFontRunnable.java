/*
 * Applies a font picked in the choose dialog, using state reached through the PicNamesCallback
 * chain: it marks the activity selected, dismisses the dialog, takes the font id from the picked
 * list entry, shows the right preview and refreshes the target file and font list, then reloads
 * the current model's page characters before rebuilding the title bar.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.view.View;

import com.dalnezo.makefont.commbean.MovableFontBean;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;

import java.util.ArrayList;

class ChooseFontRunnable implements Runnable {

    final PicNamesCallback picNamesCallback;

    ChooseFontRunnable(PicNamesCallback callback) {
        this.picNamesCallback = callback;
    }

    @Override
    public void run() {
        picNamesCallback.uploadTask.callback.activity.isSlected = true;

        picNamesCallback.uploadTask.callback.activity.chooseDialog.dismiss();
        // The list entry at the callback's index is cast to MovableFontBean, and its ziku_id
        // becomes fontID.
        picNamesCallback.uploadTask.callback.activity.fontID = ((MovableFontBean) picNamesCallback.uploadTask.callback.picList.get(picNamesCallback.uploadTask.callback.index)).ziku_id;
        picNamesCallback.uploadTask.callback.activity.rightPreView.setVisibility(View.VISIBLE);
        picNamesCallback.uploadTask.callback.activity.checkTargetFile();
        picNamesCallback.uploadTask.callback.activity.updateFontlist();

        // mPageCharsArr is refilled from the page characters for modelID before
        // afterAnalysisTitleBar runs, so the title bar is built from that array.
        ArrayList<String> chars = FontDbHelper2.getInstance().getPageChars(picNamesCallback.uploadTask.callback.activity.modelID);
        int size = chars.size();
        picNamesCallback.uploadTask.callback.activity.mPageCharsArr = new String[size];

        for (int i = 0; i < size; i++) {
            picNamesCallback.uploadTask.callback.activity.mPageCharsArr[i] = chars.get(i);
        }
        picNamesCallback.uploadTask.callback.activity.afterAnalysisTitleBar();
    }


};
