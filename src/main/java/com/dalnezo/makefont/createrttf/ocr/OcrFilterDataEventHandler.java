/*
 * Casts each received event object to KeyValueBean and forwards it to OcrFilterActivity.onEvent.
 * The class given at construction is reported as the parameter type, so it must be KeyValueBean or
 * a subtype, or the cast throws ClassCastException.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.dalnezo.makefont.model.KeyValueBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class OcrFilterDataEventHandler extends EventHandler {

    private OcrFilterActivity activity;
    private Class eventClass;

    public OcrFilterDataEventHandler(OcrFilterActivity ocrFilterActivity, Class clazz) {
        activity = ocrFilterActivity;
        eventClass = clazz;
    }

    @Override
    protected void execute(Object obj) {
        activity.onEvent((KeyValueBean) obj);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
