package com.dalnezo.makefont.createrttf;

import com.dalnezo.makefont.javaBean.FontItem;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * Keeps the new screen-writing font and its brush until the main thread runs it, then lets the
 * activity open the writing screen.
 */
public class ScreenFontCreatedTask extends SafeRunnable {
    private ActivityCreateFont activity;
    private FontItem           fontItem;
    private int                brushTypeId;
    private int                brushWidth;

    public ScreenFontCreatedTask(ActivityCreateFont activity, FontItem fontItem, int brushTypeId, int brushWidth) {
        this.activity = activity;
        this.fontItem = fontItem;
        this.brushTypeId = brushTypeId;
        this.brushWidth = brushWidth;
    }

    @Override
    protected void safeRun() {

        activity.onScreenFontCreated_QsThread_2(fontItem, brushTypeId, brushWidth);
    }
}
