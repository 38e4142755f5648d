/*
 * Shows the confirmation step for the invoice being applied for. The action bar has a fixed
 * subtitle, and initData commits the normal or the special confirmation fragment according to the
 * stored invoice type.
 */
package com.dalnezo.makefont.invoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.invoice.fragment.NormalInvoiceConfirmFragment;
import com.dalnezo.makefont.invoice.fragment.SpecialInvoiceConfirmFragment;

/**
 * 确认发票信息的页面，按发票类型展示普通发票或专用发票的确认fragment
 */
public class InvoiceConfirmActivity extends SuperActivity {

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        FontInfoBinding actionbarBinding = createDefaultActionbar(inflater, container);
        actionbarBinding.setSubtitle("请确认发票信息");
        return actionbarBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // The page body is the fragment that initData commits, not a content view.
        return null;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The type is read from InvoiceManager, so the invoice info must already be set before
        // this page opens.
        if (InvoiceManager.getInstance().getInvoiceInfo().isNormalType()) {
            commitFragment(new NormalInvoiceConfirmFragment());
        } else {
            commitFragment(new SpecialInvoiceConfirmFragment());
        }
    }
}
