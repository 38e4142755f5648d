/*
 * Captures a FontIni plus the refresh and first-time flags so showList can be queued as a
 * SafeRunnable and run later. The ini is held by reference, so any changes made to it before the
 * run are visible to showList_QsThread_1, while the two flags keep their construction-time values.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.dalnezo.makefont.createrttf.ocr.model.FontIni;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Passes the ini and both flags unchanged to showList_QsThread_1 on OcrPreviewActivity.
 */
public class ShowListRunnable extends SafeRunnable {

    private OcrPreviewActivity activity;
    private FontIni fontIni;
    private boolean refresh;
    private boolean isFirstTime;

    public ShowListRunnable(OcrPreviewActivity ocrPreviewActivity, FontIni fontIni, boolean refreshList, boolean isFirstTime) {
        activity = ocrPreviewActivity;
        this.fontIni = fontIni;
        refresh = refreshList;
        this.isFirstTime = isFirstTime;
    }

    @Override
    protected void safeRun() {
        activity.showList_QsThread_1(fontIni, refresh, isFirstTime);
    }
}
