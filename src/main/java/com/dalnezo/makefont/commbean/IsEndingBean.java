package com.dalnezo.makefont.commbean;

/**
 * An event's state ("0" running, "1" ended) and the user's font count (ziku_count).
 */
public class IsEndingBean {
    private String state;
    public String ziku_count;

    public String getState() {
        return state;
    }
}
