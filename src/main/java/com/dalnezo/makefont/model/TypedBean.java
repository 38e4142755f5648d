package com.dalnezo.makefont.model;

import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.pay.PayChannel;

/**
 * Resolves numeric codes into a PayChannel and a BuyType through their getByType lookups, and
 * keeps only the BuyType in its public field.
 */
public class TypedBean {
    public BuyType type;

    public TypedBean(int channelValue, int typeValue) {
        this(PayChannel.getByType(channelValue), BuyType.getByType(typeValue));
    }

    public TypedBean(PayChannel channel, BuyType type) {
        this.type = type;
    }
}
