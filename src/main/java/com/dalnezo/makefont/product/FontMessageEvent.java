/*
 * Serializable event holder that pairs an int type code with a generic payload; both can be
 * changed through setters, and toString prints them for logging.
 */
package com.dalnezo.makefont.product;

import java.io.Serializable;

public class FontMessageEvent<T> implements Serializable {
    private static final long serialVersionUID = 3093786842830895428L;
    /**
     * The only type code defined here; the constructor takes any int and does not check it against
     * this.
     */
    public static final int TYPE_USE_FONT = 1;

    private T payload;
    private int type;

    public FontMessageEvent(int type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    public T getT() {
        return payload;
    }

    public int getType() {
        return type;
    }

    public void setT(T payload) {
        this.payload = payload;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MessageEventFont{" +
                "t=" + payload +
                ", type=" + type +
                '}';
    }
}
