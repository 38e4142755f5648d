/*
 * Built from a String but declares no fields, so only its type carries information.
 */
package com.dalnezo.makefont.main.event2;

public class StringHolder {

    public StringHolder(String string) {
    }
}
