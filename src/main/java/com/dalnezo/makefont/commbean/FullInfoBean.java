package com.dalnezo.makefont.commbean;

/**
 * The answer to a profile update: code 0 on success, a negative code for each refusal.
 */
public class FullInfoBean {
    private int code;

    public int getCode() {
        return code;
    }
}
