package com.dalnezo.makefont.createrttf.camera;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Hands the font id and mail address to ActivityCameraDetail, which sends the template PDF.
 */
public class SendPdfTask extends SafeRunnable {

    private ActivityCameraDetail activity;
    private String fontId;
    private String mail;

    public SendPdfTask(ActivityCameraDetail activity, String fontId, String mail) {
        this.activity = activity;
        this.fontId = fontId;
        this.mail = mail;
    }

    @Override
    protected void safeRun() {
        activity.sendPDFByEmail_QsThread_0(fontId, mail);
    }
}
