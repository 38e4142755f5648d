/*
 * Fetches the fonts that can be signed for sale and hands them to the screen. On success the list
 * goes to setData, as null when the response is null, and the whole response goes to updateView
 * only when present. On failure the error view is shown. Both paths do nothing once the view is
 * destroyed.
 */
package com.dalnezo.makefont.applysign.presenter;

import com.dalnezo.makefont.api.WithdrawApi;
import com.dalnezo.makefont.applysign.FontSaleListActivity;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.javaBean.ModelFontSaleList;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;

public class FontSaleListPresenter extends BasePresenter<FontSaleListActivity> {
    public void loadSaleList() {
        HttpClient.enqueueCommonRequest(HttpClient.createService(WithdrawApi.class).getSignSaleFonts(), new HttpCallback<ModelFontSaleList>() {
            @Override
            public void onSuccess(ModelFontSaleList fontList) {
                if (isViewDestroyed()) return;
                getView().setData(fontList == null ? null : fontList.fontSignSaleList);
                if (fontList != null) {
                    getView().updateView(fontList);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (isViewDestroyed()) return;
                getView().showErrorView();
            }
        });
    }
}
