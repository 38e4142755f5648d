/*
 * Lists withdrawal records. initData fetches the whole list once, hands it to SuperListActivity
 * through setData, and each entry is drawn by a CarryDetailItem. A failed request shows the base
 * error view, and both callbacks stop if the view has already been destroyed.
 */
package com.dalnezo.makefont.applysign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.api.WithdrawApi;
import com.dalnezo.makefont.applysign.items.CarryDetailItem;
import com.dalnezo.makefont.base.SuperListActivity;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.javaBean.CarryDetailInfo;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;

import java.util.List;

public class CarryRecordListActivity extends SuperListActivity<CarryDetailInfo> {

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    // 返回
    private void finishOnClick(View view) {
        activityFinish();
    }

    @Override
    public ListAdapterItem<CarryDetailInfo> getListAdapterItem(int viewType) {
        // The viewType is ignored, so every row uses a fresh CarryDetailItem.
        return new CarryDetailItem();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // One request with no paging arguments fetches the full list.
        HttpClient.enqueueCommonRequest(HttpClient.createService(WithdrawApi.class).getWithdrawList(), new HttpCallback<List<CarryDetailInfo>>() {
            @Override
            public void onSuccess(List<CarryDetailInfo> result) {
                if (isViewDestroyed()) return;
                // The base class takes over rendering and state once the list is set.
                setData(result);
            }

            @Override
            public void onFailed(String msg) {
                if (isViewDestroyed()) return;
                showErrorView();
            }
        });
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup viewGroup) {
        FontInfoBinding actionbarBinding = createDefaultActionbar(inflater, viewGroup);
        actionbarBinding.setPresenter(this);
        actionbarBinding.setSubtitle("提现记录");
        actionbarBinding.leftIcon.setOnClickListener(view -> finishOnClick(view));
        return actionbarBinding.getRoot();
    }
}
