/*
 * Holds a user's purchase state and Android price for one template.
 */
package com.dalnezo.makefont.commbean;

import com.dalnezo.makefont.util.NumberUtils;

public class ModelLetterPaperPayState {

    public int userId ;
    public int templateId ;
    private int payStatus ;//1 已购买， 0 未购买
    public String androidPrice ;

    public boolean hasPay() {
        // Only a payStatus of 1 counts as paid.
        return payStatus == 1;
    }

    public boolean isFree() {
        // Free means the Android price parses to zero.
        return NumberUtils.parseFloatOrZero(androidPrice) == 0;
    }
}
