/*
 * Shows the result screen of a special invoice request from InvoiceManager's shared info. A tap on
 * the title view copies the express number through InvoiceManager. The shared instance is cleared
 * when the fragment is finally destroyed.
 */
package com.dalnezo.makefont.invoice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.SuperFragment;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.databinding.InvoiceBaseBinding;
import com.dalnezo.makefont.invoice.InvoiceManager;

import androidx.databinding.DataBindingUtil;

public class SpecialInvoiceApplySuccessFragment extends SuperFragment {
    private InvoiceBaseBinding contentBinding;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        InvoiceInfoResp invoiceInfo = InvoiceManager.getInstance().getInvoiceInfo();

        // Inflated straight into container, so the returned root is already attached.
        contentBinding = (InvoiceBaseBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_special_invoice_success, container, true);
        contentBinding.setPresenter(this);
        contentBinding.setInvoiceInfo(invoiceInfo);

        return contentBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears InvoiceManager's shared instance when this screen is finally destroyed (not on a
        // configuration change), so the flow's invoice state ends with the result screen.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            InvoiceManager.clearInstance();
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Only the title view is handled; the fragment's context is handed to InvoiceManager, and
        // getContext() returns null once the fragment is detached.
        if (v == contentBinding.titleView) {
            InvoiceManager.getInstance().copyExpressNumber(getContext());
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
