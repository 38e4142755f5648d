/*
 * Shows one withdrawal record fetched by its id. withdrawId comes from the launch bundle, initData
 * sends the request, and the callback fills the views through updateView. It then switches to the
 * content or error state of SuperActivity's view-state handling, which isOpenViewState turns on.
 * Both callbacks stop once the view is destroyed, so a late response never touches a closed
 * screen.
 */
package com.dalnezo.makefont.applysign;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.api.WithdrawApi;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.databinding.ActivityCarryDetailBinding;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.javaBean.CarryDetailInfo;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 提现详情页面
 */
public class CarryDetailActivity extends SuperActivity {
    private ActivityCarryDetailBinding contentBinding;
    String withdrawId;

    // 返回
    private void finishOnClick(View view) {
        activityFinish();
    }

    /**
     * Maps the record onto the views. The bank line becomes the name plus at most the last four
     * digits, so "6222001234567890" shows as name(7890); a number of four digits or fewer is shown
     * whole, and a null number shows as empty parentheses.
     */
    private void updateView(CarryDetailInfo info) {
        contentBinding.tvFirst.setText(info.withdrawAmount);
        contentBinding.tvEighth.setText(info.taxAmount);
        contentBinding.tvSeventh.setText(info.realAmount);
        contentBinding.tvThird.setText(info.bankName);
        String bankNumber = info.bankNumber;
        if (bankNumber == null) bankNumber = "";
        // 只显示卡号后四位
        if (bankNumber.length() > 4) {
            bankNumber = bankNumber.substring(bankNumber.length() - 4);
        }
        bankNumber = info.bankName + "(" + bankNumber + ")";
        contentBinding.tvThird.setText(bankNumber);
        // The pattern gives a year-month-day date with a 24-hour time, using the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        contentBinding.tvSecond.setText(sdf.format(info.createDateTimer));
        contentBinding.tvSixth.setTextColor(info.getProcessStatusTextColor());
        contentBinding.tvSixth.setText(info.getProcessStatusText());
        // The rejection reason and its label appear only for rejected records and are hidden for
        // every other status.
        if (info.isRejected()) {
            contentBinding.tvFifth.setVisibility(View.VISIBLE);
            contentBinding.tvFourth.setVisibility(View.VISIBLE);
            contentBinding.tvFourth.setText(info.remark);
        } else {
            contentBinding.tvFifth.setVisibility(View.GONE);
            contentBinding.tvFourth.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Log.e(initTag(), "........withdrawId:" + withdrawId);
        // withdrawId has to be bound before this point, because the request is built from it.
        requestCarryDetailData();
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup viewGroup) {
        FontInfoBinding actionbarBinding = createDefaultActionbar(inflater, viewGroup);
        actionbarBinding.setPresenter(this);
        actionbarBinding.setSubtitle("提现详情");
        actionbarBinding.leftIcon.setOnClickListener(view -> finishOnClick(view));
        return actionbarBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        contentBinding = ActivityCarryDetailBinding.inflate(inflater, container, false);
        contentBinding.setPresenter(this);
        return contentBinding.getRoot();
    }

    public void requestCarryDetailData() {
        HttpClient.enqueueCommonRequest(HttpClient.createService(WithdrawApi.class).getWithdrawDetail(withdrawId), new HttpCallback<CarryDetailInfo>() {
            @Override
            public void onSuccess(CarryDetailInfo result) {
                // The response can arrive after the screen has closed; returning here avoids
                // writing to a destroyed binding.
                if (isViewDestroyed()) return;
                // A successful call with a null body is treated as an error.
                if (result == null) {
                    showErrorView();
                    return;
                }
                updateView(result);
                // 展示成功数据
                showContentView();
            }

            @Override
            public void onFailed(String msg) {
                Log.e(initTag(), "----onFailed--->>>" + msg);
                if (isViewDestroyed()) return;
                showErrorView();
            }
        });
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        if (bundle == null) return;
        withdrawId = ViewBindHelper.getString(bundle, "withdrawId");
    }
}
