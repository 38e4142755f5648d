/*
 * Receives the single outcome of a payment attempt: success, cancellation or failure.
 */
package com.dalnezo.makefont.pay;

public interface PayCallback {

    void onSuccess(String orderNumber);

    void onCancel();

    void onFailed(String msg);

}
