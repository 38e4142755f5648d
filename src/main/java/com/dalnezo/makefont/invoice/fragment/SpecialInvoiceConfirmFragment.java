/*
 * Confirms a special invoice by showing the shared invoice info and submitting it through
 * InvoiceManager, under a loading indicator, when the title view is tapped. On success it opens
 * InvoiceApplySuccessActivity, finishes its own activity and has ActivityStack finish
 * InvoiceApplyActivity and InvoiceApplyMainActivity. On failure it shows the message and stays on
 * this screen.
 */
package com.dalnezo.makefont.invoice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.SuperFragment;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.InvoiceBinding;
import com.dalnezo.makefont.invoice.InvoiceApplyActivity;
import com.dalnezo.makefont.invoice.InvoiceApplyMainActivity;
import com.dalnezo.makefont.invoice.InvoiceApplySuccessActivity;
import com.dalnezo.makefont.invoice.InvoiceManager;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.util.ActivityStack;

import androidx.databinding.DataBindingUtil;

public class SpecialInvoiceConfirmFragment extends SuperFragment {
    private InvoiceBinding contentBinding;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        InvoiceInfoResp invoiceInfo = InvoiceManager.getInstance().getInvoiceInfo();

        contentBinding = (InvoiceBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_special_invoice_confirm, container, true);
        contentBinding.setPresenter(this);
        contentBinding.setInvoiceInfo(invoiceInfo);

        return contentBinding.getRoot();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == contentBinding.titleView) {
            // Both callbacks below close this indicator, whatever the outcome.
            loading();
            InvoiceManager.getInstance().submitInvoice(new HttpCallback<CommonResponse<InvoiceInfoResp>>() {

                @Override
                public void onSuccess(CommonResponse<InvoiceInfoResp> data) {
                    // The guard skips navigation once the view is gone, while loadingClose below
                    // still runs.
                    if (!isViewDestroyed()) {
                        // The response data is not used here; only the success itself leads on.
                        intent2Activity(InvoiceApplySuccessActivity.class);
                        activityFinish();
                        ActivityStack.finishMatching(InvoiceApplyActivity.class);
                        ActivityStack.finishMatching(InvoiceApplyMainActivity.class);
                    }
                    loadingClose();
                }

                @Override
                public void onFailed(String message) {
                    // The callback's message is shown and the screen stays, so the user can submit
                    // again.
                    ToastUtils.showText(message);
                    loadingClose();
                }
            });
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }
}
