package com.dalnezo.makefont.commbean;

/**
 * Whether the account has a phone number bound: result 0 when it has.
 */
public class IsBandingBean {
    private int result;

    public int getResult() {
        return result;
    }
}
