/*
 * Holds a refresh flag and a FontProductList so they can be run later as one task. safeRun hands
 * both, unchanged, to FragmentFontProductList.onFinished_QsThread_0 on whatever thread runs it.
 */
package com.dalnezo.makefont.main.secondpages;

import com.dalnezo.makefont.javaBean.FontProductList;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class FontProductFinishedRunnable extends SafeRunnable {
    private FragmentFontProductList fragment;
    private boolean refresh;
    private FontProductList productList;

    public FontProductFinishedRunnable(FragmentFontProductList fragment, boolean refresh, FontProductList productList) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.productList = productList;
    }

    @Override
    protected void safeRun() {
        this.fragment.onFinished_QsThread_0(this.refresh, this.productList);
    }
}
