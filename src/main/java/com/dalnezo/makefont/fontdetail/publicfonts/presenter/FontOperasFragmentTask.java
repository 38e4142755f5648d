/*
 * Captures a font id, an operation description and its content, and passes them to doFontOperation
 * on the presenter when the pool runs the task.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.presenter;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Runs the presenter's blocking font feedback request on the thread pool it is submitted to.
 */
public class FontOperasFragmentTask extends SafeRunnable {
    private FontOperasFragmentPresenter presenter;
    private String fontId;
    private String operationContent;
    private String content;

    public FontOperasFragmentTask(FontOperasFragmentPresenter presenter, String fontId, String operationContent, String content) {
        this.presenter = presenter;
        this.fontId = fontId;
        this.operationContent = operationContent;
        this.content = content;
    }

    @Override
    protected void safeRun() {
        // operationContent and content are both Strings next to each other, so swapping them would
        // compile. They must reach doFontOperation in the same order it declares them.
        presenter.doFontOperation(fontId, operationContent, content);
    }
}
