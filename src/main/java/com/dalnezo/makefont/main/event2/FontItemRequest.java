package com.dalnezo.makefont.main.event2;

import com.dalnezo.makefont.javaBean.FontItem;

public class FontItemRequest {
    public FontItemRequest(FontItem fontItem) {
    }
}
