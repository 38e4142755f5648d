/*
 * Callback contract for being told that one font item has changed.
 */
package com.dalnezo.makefont.commview.softInput;

import com.dalnezo.makefont.javaBean.FontItem;

public interface FontItemListener {
    void onFontItemChanged(FontItem item);
}
