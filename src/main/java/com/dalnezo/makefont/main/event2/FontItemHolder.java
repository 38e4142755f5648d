/*
 * Wraps a single FontItem in a public final field that cannot be reassigned.
 */
package com.dalnezo.makefont.main.event2;

import com.dalnezo.makefont.javaBean.FontItem;

public class FontItemHolder {
    public final FontItem fontItem;

    public FontItemHolder(FontItem fontItem) {
        this.fontItem = fontItem;
    }
}
