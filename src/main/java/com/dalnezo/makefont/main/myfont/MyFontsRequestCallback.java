/*
 * Receives the font list response for ActivityMainMyFonts. On success it stores the list, fills
 * both pager fragments, refreshes the action button and shows the content view. On failure it
 * shows the error view. Both outcomes close the loading indicator.
 */
package com.dalnezo.makefont.main.myfont;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.core.http.RequestCallback;
import com.dalnezo.makefont.javaBean.MainMakeFontList;

class MyFontsRequestCallback implements RequestCallback<CommonResponse<MainMakeFontList>> {
    final ActivityMainMyFonts activity;

    MyFontsRequestCallback(ActivityMainMyFonts activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonResponse<MainMakeFontList> t) {
        // A response that arrives after the view is gone is dropped.
        if (activity.isViewDestroyed())
            return;
        activity.result = t.data;
        activity.writingFragment.updateData(activity.result.getWritingList());
        activity.writtenFragment.updateData(activity.result.getWriteUpList());
        // This runs after both fragments are filled because it reads the visible page's data to
        // choose the label.
        activity.updateEditButtonVisibleState();
        activity.showContentView();
        activity.loadingClose();
    }

    @Override
    public void onFailed(String errorMsg) {
        activity.showErrorView();
        activity.loadingClose();
    }

}
