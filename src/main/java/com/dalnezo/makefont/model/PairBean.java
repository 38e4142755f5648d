package com.dalnezo.makefont.model;

/**
 * Holds two public strings, first and second, in constructor argument order.
 */
public class PairBean {
    public String first;
    public String second;

    public PairBean(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
