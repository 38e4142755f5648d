/*
 * Declares an abstract binding that exposes a PDF viewer, previous and next image buttons, a page
 * label and left, center and right panels, all fixed at construction. The click handler field is
 * set only through setHandler, which a subclass implements.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractPdfBinding extends ViewDataBinding {
    @Nullable
    protected com.dalnezo.makefont.base.ViewClickHandler clickHandler;
    @NonNull
    public final android.widget.ImageView prevButton;
    @NonNull
    public final android.widget.ImageView nextButton;
    @NonNull
    public final android.widget.TextView pageLabel;
    @NonNull
    public final android.widget.LinearLayout leftPanel;
    @NonNull
    public final android.widget.LinearLayout centerPanel;
    @NonNull
    public final android.widget.LinearLayout rightPanel;
    @NonNull
    public final com.github.barteksc.pdfviewer.PDFView pdfView;

    protected AbstractPdfBinding(Object bindingComponent, View root, int localFieldCount, android.widget.ImageView prevButton, android.widget.ImageView nextButton, android.widget.TextView pageLabel, android.widget.LinearLayout leftPanel, android.widget.LinearLayout centerPanel, android.widget.LinearLayout rightPanel, com.github.barteksc.pdfviewer.PDFView pdfView) {
        // The view and count arguments are stored as given; localFieldCount is passed to
        // ViewDataBinding, which sizes its list of observed fields from it, so a subclass with no
        // observables passes zero.
        super(bindingComponent, root, localFieldCount);
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.pageLabel = pageLabel;
        this.leftPanel = leftPanel;
        this.centerPanel = centerPanel;
        this.rightPanel = rightPanel;
        this.pdfView = pdfView;
    }
    public abstract void setHandler(@Nullable com.dalnezo.makefont.base.ViewClickHandler Handler);

}
