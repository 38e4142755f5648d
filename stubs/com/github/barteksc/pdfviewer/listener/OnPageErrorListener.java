/* Stand-in for the PDF view library (com.github.barteksc.pdfviewer), which no registry serves: told when a page can't be rendered. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
