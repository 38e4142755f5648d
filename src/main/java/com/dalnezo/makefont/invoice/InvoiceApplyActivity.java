/*
 * Shows the invoice application form for the invoice info held by InvoiceManager. The action bar
 * subtitle and the committed fragment both follow isNormalType, which picks the normal-invoice
 * form or the special-invoice form. When no invoice info is stored, initData closes the page
 * before any fragment is committed.
 */
package com.dalnezo.makefont.invoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.invoice.fragment.NormalInvoiceApplyFragment;
import com.dalnezo.makefont.invoice.fragment.SpecialInvoiceApplyFragment;

/**
 * 申请发票，通用的Activity，展示普通发票申请fragment，或者增值税专用发票申请fragment
 */
public class InvoiceApplyActivity extends SuperActivity {

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        FontInfoBinding actionbarBinding = createDefaultActionbar(inflater, container);
        // The subtitle is set only when info exists; without it the default action bar is returned
        // and initData finishes the page.
        if (InvoiceManager.getInstance().getInvoiceInfo() != null) {
            if (InvoiceManager.getInstance().getInvoiceInfo().isNormalType()) {
                actionbarBinding.setSubtitle("增值税普通发票申请");
            } else {
                actionbarBinding.setSubtitle("增值税专用发票申请");
            }
        }

        return actionbarBinding.getRoot();
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // There is no content view of its own, because initData supplies the page through
        // commitFragment.
        return null;
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without stored info there is no type to choose a fragment by, so the page finishes at
        // once.
        if (InvoiceManager.getInstance().getInvoiceInfo() == null) {
            activityFinish();
            return;
        }
        if (InvoiceManager.getInstance().getInvoiceInfo().isNormalType()) {
            commitFragment(new NormalInvoiceApplyFragment());
        } else {
            commitFragment(new SpecialInvoiceApplyFragment());
        }
    }
}
