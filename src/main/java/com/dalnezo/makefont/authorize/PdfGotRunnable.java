package com.dalnezo.makefont.authorize;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Holds the result flag and PDF url, then passes both to onPdfGot when run.
 */
public class PdfGotRunnable extends SafeRunnable {
    private AuthorizationShowActivity activity;
    private boolean success;
    private String pdfUrl;

    public PdfGotRunnable(AuthorizationShowActivity activity, boolean success, String pdf_url) {
        this.activity = activity;
        this.success = success;
        this.pdfUrl = pdf_url;
    }

    @Override
    protected void safeRun() {
        activity.onPdfGot(success, pdfUrl);
    }
}
