package com.dalnezo.makefont.model;

/**
 * Holds a public key string and value string, both set at construction.
 */
public class KeyValueBean {
    public String value;
    public String key;

    public KeyValueBean(String key, String value) {
        this.value = value;
        this.key = key;
    }
}
