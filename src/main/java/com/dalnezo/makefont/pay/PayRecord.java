/*
 * Holds one pending WeChat payment: the prepay id that is matched against PayResp, plus the order
 * number, callback, and channel and scene codes used to confirm it.
 */
package com.dalnezo.makefont.pay;

public class PayRecord {
    public String prepayId;
    public String orderNumber;
    public PayCallback callback;
    public int channelType;
    public int sceneType;

    public PayRecord(String prepayId, String orderNumber, PayCallback callback, int channelType, int sceneType) {
        this.prepayId = prepayId;
        this.orderNumber = orderNumber;
        this.callback = callback;
        this.channelType = channelType;
        this.sceneType = sceneType;
    }
}
