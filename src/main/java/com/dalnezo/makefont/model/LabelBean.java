package com.dalnezo.makefont.model;

/**
 * Holds one public label string, set at construction and freely reassignable.
 */
public class LabelBean {
    public String label;

    public LabelBean(String label) {
        this.label = label;
    }
}
