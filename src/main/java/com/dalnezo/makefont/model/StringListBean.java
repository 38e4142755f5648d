package com.dalnezo.makefont.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a list of strings, filled in argument order by the varargs constructor. The list reference
 * is final, but its contents stay mutable.
 */
public class StringListBean {
    public final List<String> items = new ArrayList<>();

    public StringListBean(String... items) {
        Collections.addAll(this.items, items);
    }
}
