/*
 * Wraps a fetched, possibly null, local-download font list so that the thread pool later hands it
 * to the provider's onLocalFontsLoaded through safeRun.
 */
package com.dalnezo.makefont.commview.softInput;

import com.dalnezo.makefont.javaBean.FontItemList;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class LocalFontLoadTask extends SafeRunnable {
    private TypefaceDataProvider owner;
    private FontItemList fontList;

    public LocalFontLoadTask(TypefaceDataProvider owner, FontItemList fontList) {
        this.owner = owner;
        this.fontList = fontList;
    }

    @Override
    protected void safeRun() {
        owner.onLocalFontsLoaded(fontList);
    }
}
