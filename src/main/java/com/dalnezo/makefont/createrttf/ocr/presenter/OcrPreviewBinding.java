package com.dalnezo.makefont.createrttf.ocr.presenter;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Hands the font name and picture to startRecognition on OcrPreviewPresenter, off the UI thread.
 */
public class OcrPreviewBinding extends SafeRunnable {

    private OcrPreviewPresenter presenter;
    private String fontName;
    private String picPath;

    public OcrPreviewBinding(OcrPreviewPresenter presenter, String fontName, String picPath) {
        this.presenter = presenter;
        this.fontName = fontName;
        this.picPath = picPath;
    }

    @Override
    protected void safeRun() {
        presenter.startRecognition(fontName, picPath);
    }
}
