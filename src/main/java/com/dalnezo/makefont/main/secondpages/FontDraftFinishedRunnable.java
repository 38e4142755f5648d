/*
 * Holds a refresh flag and a FontDraftList so they can be run later as one task. safeRun hands
 * both, unchanged, to FragmentFontDraftList.onFinished_QsThread_0 on whatever thread runs it.
 */
package com.dalnezo.makefont.main.secondpages;

import com.dalnezo.makefont.javaBean.FontDraftList;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class FontDraftFinishedRunnable extends SafeRunnable {
    private FragmentFontDraftList fragment;
    private boolean refresh;
    private FontDraftList draftList;

    public FontDraftFinishedRunnable(FragmentFontDraftList fragment, boolean refresh, FontDraftList draftList) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.draftList = draftList;
    }

    @Override
    protected void safeRun() {
        this.fragment.onFinished_QsThread_0(this.refresh, this.draftList);
    }
}
