/*
 * Shows the ordinary invoice request form, bound to the InvoiceInfoResp held by InvoiceManager's
 * shared instance, and on the apply button checks the entered fields before opening
 * InvoiceConfirmActivity. onCreateContentView binds the shared object to the layout. onViewClick
 * reads the object from the same shared instance again when the button is tapped, so the checks
 * see its values at that moment.
 */
package com.dalnezo.makefont.invoice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.SuperFragment;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.InvoiceApplyBinding;
import com.dalnezo.makefont.invoice.InvoiceConfirmActivity;
import com.dalnezo.makefont.invoice.InvoiceManager;
import com.dalnezo.makefont.util.StringChecker;

import androidx.databinding.DataBindingUtil;

public class NormalInvoiceApplyFragment extends SuperFragment {
    private InvoiceApplyBinding contentBinding;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        InvoiceInfoResp invoiceInfo = InvoiceManager.getInstance().getInvoiceInfo();

        // Inflates with attachToParent true, so the root returned below is already added to
        // container.
        contentBinding = (InvoiceApplyBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_normal_invoice, container, true);
        contentBinding.setHandler(this);
        contentBinding.setInvoice(invoiceInfo);

        return contentBinding.getRoot();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Only the apply button is handled here; other clicks get just the base class handling.
        if (v == contentBinding.applyButton) {
            // Fetched again instead of kept from onCreateContentView, so the checks use whatever
            // object the shared instance holds now.
            InvoiceInfoResp invoiceInfoNew = InvoiceManager.getInstance().getInvoiceInfo();
            // Checks run in a fixed order and stop at the first failure with a single toast; e.g.
            // with both the header and the phone empty, only the header prompt is shown.
            if (StringChecker.isEmpty(invoiceInfoNew.invoiceHeader)) {
                ToastUtils.showText("请输入发票抬头");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.taxpayerNumber)) {
                ToastUtils.showText("请输入纳税人识别号");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.recipient)) {
                ToastUtils.showText("请输入收件人");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.phoneNumber)) {
                ToastUtils.showText("请输入联系电话");
                return;
            } else if (invoiceInfoNew.phoneNumber.length() != 11) {
                ToastUtils.showText("请输入正确的联系电话");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.address)) {
                ToastUtils.showText("请输收件地址");
                return;
            }
            // Reached only when every check above passed.
            intent2Activity(InvoiceConfirmActivity.class);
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
