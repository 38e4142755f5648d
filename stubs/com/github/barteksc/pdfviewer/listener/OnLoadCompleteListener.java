/* Stand-in for the PDF view library (com.github.barteksc.pdfviewer), which no registry serves: told the page count once a document is open. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
