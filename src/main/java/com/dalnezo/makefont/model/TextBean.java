package com.dalnezo.makefont.model;

/**
 * Holds one public text string, set at construction.
 */
public class TextBean {
    public String text;

    public TextBean(String text) {
        this.text = text;
    }
}
