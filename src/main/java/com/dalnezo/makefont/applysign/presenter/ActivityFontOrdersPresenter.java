/*
 * Loads a paged list of font sale orders, twenty per request, filtered by a sale status string. A
 * refresh restarts at page 1 and replaces the view's data, or shows an empty or error view. A
 * load-more appends the next page, or shows a toast on failure. The page counter lives in the
 * presenter and advances only when a response succeeds.
 */
package com.dalnezo.makefont.applysign.presenter;

import com.dalnezo.makefont.api.WithdrawApi;
import com.dalnezo.makefont.applysign.ActivityFontOrders;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FontOrders;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;

public class ActivityFontOrdersPresenter extends BasePresenter<ActivityFontOrders> {
    /**
     * Next page to request, starting at 1. It is reset before each refresh request and incremented
     * after every successful response, so a failed request retries the same page.
     */
    private int pageIndex = 1;

    public void loadOrders(final boolean update, String fontSaleStatus) {
        WithdrawApi withdrawApi = createApi(WithdrawApi.class);
        if (update) pageIndex = 1;
        HttpClient.enqueueCommonRequest(withdrawApi.getFontSaleList(fontSaleStatus, pageIndex + "", "20"), new HttpCallback<FontOrders>() {
            @Override
            public void onSuccess(FontOrders fontOrders) {
                // Advanced before the destroyed-view check, so the counter still moves even when
                // the result is dropped.
                pageIndex++;
                if (isViewDestroyed()) return;
                if (update) {
                    if (fontOrders == null || fontOrders.list == null || fontOrders.list.size() <= 0) {
                        getView().showEmptyView();
                    } else {
                        getView().setData(fontOrders.list);
                    }
                } else {
                    getView().addData(fontOrders == null ? null : fontOrders.list);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (isViewDestroyed()) return;
                if (update) {
                    getView().showErrorView();
                } else {
                    ToastUtils.showText("加载异常");
                }
            }
        });
    }
}
