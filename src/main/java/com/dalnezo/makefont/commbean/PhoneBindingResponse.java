package com.dalnezo.makefont.commbean;

/**
 * The answer to binding a phone number: code 0 on success, a negative code for each refusal.
 */
public class PhoneBindingResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
