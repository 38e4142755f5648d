/*
 * Forwards OcrCountEvent delivery to PicPreviewActivity.onEvent and is registered in
 * bindEventByQsPlugin. It reports the class given at construction as its parameter type and casts
 * each object to OcrCountEvent, so that class must be OcrCountEvent or a subtype, or the cast
 * throws.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.dalnezo.makefont.model.OcrCountEvent;
import com.garletix.qsbase.plugin.event.EventHandler;

public class OcrCountEventHandler extends EventHandler {

    private PicPreviewActivity activity;
    private Class eventClass;

    public OcrCountEventHandler(PicPreviewActivity picPreviewActivity, Class clazz) {
        activity = picPreviewActivity;
        eventClass = clazz;
    }

    @Override
    protected void execute(Object obj) {
        activity.onEvent((OcrCountEvent) obj);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
