/*
 * Reports the font picked in the typeface panel and each new content Y while the content slides.
 */
package com.dalnezo.makefont.commview.softInput;

import com.dalnezo.makefont.javaBean.FontItem;

public interface SoftInputEventListener {
    void onTypefaceSelected(FontItem item);

    void onContentOffsetChanged(float contentOffsetY);
}
