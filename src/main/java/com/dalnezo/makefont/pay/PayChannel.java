/*
 * Lists the two payment providers. Each constant's code is sent to order creation as the type, and
 * getByType returns null for unknown codes such as 2.
 */
package com.dalnezo.makefont.pay;

public enum PayChannel {

    ALI_PAY(0),
    WX_PAY(1);

    public final int type;

    PayChannel(int type) {
        this.type = type;
    }


    public static PayChannel getByType(int type) {
        for (PayChannel value : values()) {
            if (value.type == type) return value;
        }
        return null;
    }
}
