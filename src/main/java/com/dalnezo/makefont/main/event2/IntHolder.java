package com.dalnezo.makefont.main.event2;

public class IntHolder {
    public int num;

    public IntHolder(int num) {
        this.num = num;
    }
}
