/*
 * Mutable int box whose public value field can change after construction.
 */
package com.dalnezo.makefont.main.event2;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
