/*
 * Handles one reply to the order-status poll made by a PaymentQueryTask: a paid order, or the
 * fifth attempt, dismisses the dialog and opens order detail; otherwise the next attempt is
 * scheduled.
 */
package com.dalnezo.makefont.alipay;

import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.commview.PdfUrlLoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.PayOrderBean;

class PaymentQueryCallback implements ResultCallback<PayOrderBean> {
    final PaymentQueryTask task;

    PaymentQueryCallback(PaymentQueryTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(PayOrderBean bean) {
        if (bean.isOrderSuccess()) {
            //支付成功
            ToastUtils.showText("支付成功");
            PdfUrlLoadingDialog.getInstance().dismiss();
            task.payment.jumpToOrderDetail();
        } else {
            // For example, an unpaid reply on attempt 3 schedules attempt 4 one second later,
            // while attempt 5 opens order detail whatever the state; failures follow the same
            // rule.
            if (task.attempt == 5) {
                PdfUrlLoadingDialog.getInstance().dismiss();
                task.payment.jumpToOrderDetail();
            } else {
                task.payment.queryOrder(task.attempt + 1,1000);
            }
        }
    }

    @Override
    public void onFailure(String errorTips) {
        if (task.attempt == 5) {
            PdfUrlLoadingDialog.getInstance().dismiss();
            task.payment.jumpToOrderDetail();
        } else {
            task.payment.queryOrder(task.attempt + 1,1000);
        }
    }
}
