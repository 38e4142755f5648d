package com.dalnezo.makefont.model;

/**
 * Has no fields, and its constructor stores neither the key nor enabled.
 */
public class OptionBean {
    public OptionBean(String key, boolean enabled) {
    }
}
