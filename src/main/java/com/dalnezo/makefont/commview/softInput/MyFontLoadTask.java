/*
 * Wraps a fetched, possibly null, list of the user's own fonts so that the thread pool later hands
 * it to the provider's onMyFontsLoaded through safeRun.
 */
package com.dalnezo.makefont.commview.softInput;

import com.dalnezo.makefont.javaBean.FontItemList;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class MyFontLoadTask extends SafeRunnable {
    private TypefaceDataProvider owner;
    private FontItemList fontList;

    public MyFontLoadTask(TypefaceDataProvider owner, FontItemList fontList) {
        this.owner = owner;
        this.fontList = fontList;
    }

    @Override
    protected void safeRun() {
        owner.onMyFontsLoaded(fontList);
    }
}
