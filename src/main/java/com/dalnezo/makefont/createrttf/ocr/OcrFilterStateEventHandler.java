/*
 * Casts each received event object to ToggleBean and forwards it to OcrFilterActivity.onEvent. The
 * class given at construction is reported as the parameter type, so it must be ToggleBean or a
 * subtype, or the cast throws ClassCastException.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.dalnezo.makefont.model.ToggleBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class OcrFilterStateEventHandler extends EventHandler {

    private OcrFilterActivity activity;
    private Class eventClass;

    public OcrFilterStateEventHandler(OcrFilterActivity ocrFilterActivity, Class clazz) {
        activity = ocrFilterActivity;
        eventClass = clazz;
    }

    @Override
    protected void execute(Object obj) {
        activity.onEvent((ToggleBean) obj);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
