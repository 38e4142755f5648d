/*
 * One scheduled poll: when mHandler runs it, the status of orderBean's order number is requested
 * and the reply goes to a callback that carries this attempt number.
 */
package com.dalnezo.makefont.alipay;

import com.dalnezo.makefont.api.FontRepository;

class PaymentQueryTask implements Runnable {
    final int attempt;
    final ActivityPayment payment;

    PaymentQueryTask(ActivityPayment payment, int attempt){
        this.payment = payment;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        FontRepository.getInstance().queryPayOrder(payment.orderBean.orderNumber, new PaymentQueryCallback(this));
    }
}
