/*
 * Reports the class given at construction as its parameter type and passes each event to the
 * preview activity's onEvent, cast to ToggleBean, so an event of another type fails at the cast.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.dalnezo.makefont.model.ToggleBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class PreviewEventHandler extends EventHandler {

    private OcrPreviewActivity obj;
    private Class              eventClass;

    public PreviewEventHandler(OcrPreviewActivity obj, Class cls) {
        this.obj = obj;
        this.eventClass = cls;
    }

    @Override
    protected void execute(Object event) {
        obj.onEvent((ToggleBean) event);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
