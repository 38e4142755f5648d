package com.dalnezo.makefont.model;

/**
 * Keeps only the enabled flag; the key argument is not stored.
 */
public class ToggleBean {
    public boolean enabled;

    public ToggleBean(String key, boolean enabled) {
        this.enabled = enabled;
    }
}
