/*
 * Carries one FontItem in a final public field, as its own type.
 */
package com.dalnezo.makefont.main.event2;

import com.dalnezo.makefont.javaBean.FontItem;

public class FontItemRequest {
    public final FontItem fontItem;

    public FontItemRequest(FontItem fontItem) {
        this.fontItem = fontItem;
    }
}
