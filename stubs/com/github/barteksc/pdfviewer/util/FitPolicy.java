/* Stand-in for the PDF view library (com.github.barteksc.pdfviewer), which no registry serves: how a page is fitted to the view. */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH,
    HEIGHT,
    BOTH
}
