package com.dalnezo.makefont.invoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.invoice.fragment.NormalInvoiceApplySuccessFragment;
import com.dalnezo.makefont.invoice.fragment.SpecialInvoiceApplySuccessFragment;

/**
 * 申请发票成功后的显示页面
 */
public class InvoiceApplySuccessActivity extends SuperActivity {

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        FontInfoBinding actionbarBinding = createDefaultActionbar(inflater, container);
        actionbarBinding.setSubtitle("发票申请成功");
        return actionbarBinding.getRoot();
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The invoice info may be null here, for example after InvoiceManager.clearInstance. The
        // catch then shows a plain success toast and closes the page instead of a detail fragment.
        // A recreated page keeps its restored fragment: replacing it would clear the info.
        if (savedInstanceState != null && InvoiceManager.getInstance().getInvoiceInfo() != null) return;
        try {
            if (InvoiceManager.getInstance().getInvoiceInfo().isNormalType()) {
                commitFragment(new NormalInvoiceApplySuccessFragment());
            } else {
                commitFragment(new SpecialInvoiceApplySuccessFragment());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText("发票申请成功");
            activityFinish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
