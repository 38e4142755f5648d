/*
 * Loads the invoice state for the order number kept in InvoiceManager and decides what the page
 * shows. If no invoice was applied for, it shows the order's amount and number and offers two
 * choices. If the application was refused, it reopens the matching application fragment. In any
 * other state it shows the matching success fragment. A click on a choice writes invoiceType into
 * the shared invoice info and then opens InvoiceApplyActivity, which reads that type back.
 */
package com.dalnezo.makefont.invoice;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.InvoiceApi;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.FontInfoBinding2;
import com.dalnezo.makefont.invoice.fragment.NormalInvoiceApplyFragment;
import com.dalnezo.makefont.invoice.fragment.NormalInvoiceApplySuccessFragment;
import com.dalnezo.makefont.invoice.fragment.SpecialInvoiceApplyFragment;
import com.dalnezo.makefont.invoice.fragment.SpecialInvoiceApplySuccessFragment;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;

/**
 * 申请发票前的选择页面
 */
public class InvoiceApplyMainActivity extends SuperActivity {
    private FontInfoBinding actionbarBinding;
    private FontInfoBinding2 contentBinding;

    /**
     * Formats an amount as "¥ " plus the value, with the integer part larger than the currency
     * sign and decimals. For example, "12.50" gives "¥ 12.50", where "¥ " (0–2) uses size_12, "12"
     * (2–4) uses size_17 and ".50" (4–7) uses size_12.
     */
    private CharSequence getPriceSpan(String priceValue) {
        // Null or empty amounts display as "0.00".
        if (TextUtils.isEmpty(priceValue)) {
            priceValue = "0.00";
        }
        float firstSize = getResources().getDimension(R.dimen.size_12);
        float secondSize = getResources().getDimension(R.dimen.size_17);
        String red = "\u00a5 " + priceValue;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(red);
        AbsoluteSizeSpan firstSpan = new AbsoluteSizeSpan((int) firstSize);
        stringBuilder.setSpan(firstSpan, 0, 2, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        // dotIndex is measured in priceValue, so the "+ 2" offsets below skip the two-character "¥
        // " prefix in the built text.
        int dotIndex = priceValue.indexOf('.');
        // Only a dot after at least one digit splits the sizes; "12" or ".5" get size_17 for
        // everything after the prefix.
        if (dotIndex > 0) {
            AbsoluteSizeSpan secondSpan = new AbsoluteSizeSpan((int) secondSize);
            stringBuilder.setSpan(secondSpan, 2, dotIndex + 2, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new AbsoluteSizeSpan((int) firstSize), dotIndex + 2, stringBuilder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            AbsoluteSizeSpan secondSpan = new AbsoluteSizeSpan((int) secondSize);
            stringBuilder.setSpan(secondSpan, 2, stringBuilder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        actionbarBinding = createDefaultActionbar(inflater, container);
        actionbarBinding.setSubtitle("发票申请");
        actionbarBinding.setViewModel(this);
        return actionbarBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        contentBinding = DataBindingUtil.inflate(inflater, R.layout.activity_invoice_apply, container, true);
        contentBinding.setViewModel(this);
        return contentBinding.getRoot();
    }

    @Override
    public boolean isOpenViewState() {
        // View states are enabled here because the request outcome calls showContentView or
        // showErrorView.
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String orderNumber = InvoiceManager.getInstance().getOrderNumber();
        // The request is keyed by the order number that startInvoiceApply stored, so that call
        // must come first.
        HttpClient.enqueueRequest(HttpClient.createService(InvoiceApi.class).getInvoiceInfoById(orderNumber), new HttpCallback<CommonResponse<InvoiceInfoResp>>() {
            @Override
            public void onSuccess(CommonResponse<InvoiceInfoResp> response) {
                if (response != null && response.isResponseOK() && response.data != null) {
                    // The response can arrive after the page is gone; the bindings must not be
                    // touched then.
                    if (isViewDestroyed()) {
                        return;
                    }
                    InvoiceInfoResp infoResp = response.data;
                    // InvoiceManager以orderNumber为唯一索引保存发票信息，orderNumber不一致时不更新
                    if (!InvoiceManager.getInstance().updateInvoiceInfo(infoResp)) {
                        // The manager now holds a different order number than the one this
                        // response belongs to, so the data is discarded and the page closes.
                        LogUtil.logWarning(initTag(), "orderNumber变了，可能是打开了新的发票申请页面了");
                        activityFinish();
                    } else {
                        if (infoResp.notAppliedInvoice()) {
                            // The content view stays hidden until this branch; the refused and
                            // success branches commit fragments instead.
                            contentBinding.setSubtitle(getPriceSpan(infoResp.totalAmount));
                            contentBinding.setTitle(infoResp.orderNumber);
                            showContentView();
                        } else if (infoResp.isRefused()) {
                            // A refused application is re-edited with the type the server
                            // returned, not one chosen on this page.
                            if (InvoiceManager.getInstance().getInvoiceInfo().isNormalType()) {
                                actionbarBinding.setSubtitle("增值税普通发票申请");
                                commitFragment(new NormalInvoiceApplyFragment());
                            } else {
                                actionbarBinding.setSubtitle("增值税专用发票申请");
                                commitFragment(new SpecialInvoiceApplyFragment());
                            }
                            // Sliding to close is turned off in this case, matching
                            // InvoiceApplyActivity, whose isOpenSlidingToClose returns false.
                            setAllowSlidingToClose(false);
                        } else {
                            // 申请成功的话，进入专门显示页面
                            actionbarBinding.setSubtitle("发票申请成功");
                            if (InvoiceManager.getInstance().getInvoiceInfo().isNormalType()) {
                                commitFragment(new NormalInvoiceApplySuccessFragment());
                            } else {
                                commitFragment(new SpecialInvoiceApplySuccessFragment());
                            }
                        }
                    }
                } else {
                    // A null, non-OK or empty response is treated like a network failure.
                    showErrorView();
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.logWarning(initTag(), "onFailed....." + message);
                showErrorView();
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // The choice is stored on the shared info object so that InvoiceApplyActivity and later
        // pages read the same type: 0 for normal, 1 for special.
        if (v == contentBinding.titleView) {
            // 申请增值税普通发票
            InvoiceManager.getInstance().getInvoiceInfo().invoiceType = 0; // 申请普票（1表示专票）
            intent2Activity(InvoiceApplyActivity.class);
        } else if (v == contentBinding.subtitleView) {
            // 申请增值税专用发票
            InvoiceManager.getInstance().getInvoiceInfo().invoiceType = 1;
            intent2Activity(InvoiceApplyActivity.class);
        }
    }
}
