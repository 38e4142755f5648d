/* Stand-in for the PDF view library (com.github.barteksc.pdfviewer), which no registry serves: told when a document can't be opened. */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
