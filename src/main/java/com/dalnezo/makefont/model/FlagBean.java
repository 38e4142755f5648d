package com.dalnezo.makefont.model;

/**
 * Holds one public boolean flag, set by the constructor and mutable afterwards.
 */
public class FlagBean {
    public boolean flag;

    public FlagBean(boolean flag) {
        this.flag = flag;
    }
}
