/*
 * Wraps a phone registration reply: a code, a message, a server time and a LoginResponse.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class PhoneRegisterResponse implements Serializable {
    /**
     * All four fields are private and are reached only through their getters and setters.
     */
    private int code;
    private LoginResponse data;
    private String message;
    private long stime;

    public int getCode() {
        return code;
    }

    public LoginResponse getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public long getStime() {
        return stime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(LoginResponse data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    @Override
    public String toString() {
        // LoginResponse has no toString of its own, so data prints as the class name and a hash,
        // or as "null" when it is unset.
        return "PhoneRegisterResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", stime=" + stime +
                ", data=" + data +
                '}';
    }
}
