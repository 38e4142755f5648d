/*
 * Forwards qsbase event-bus events to MyLetterPaperActivity.onEvent, casting each payload to
 * LabelBean. The class given to the constructor is reported as the accepted payload type.
 */
package com.dalnezo.makefont.letter;

import com.dalnezo.makefont.model.LabelBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public  class MyLetterEventHandler extends EventHandler {
    private MyLetterPaperActivity activity;
    private Class paramsClass;
    public MyLetterEventHandler(MyLetterPaperActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }
    @Override
    protected void execute(Object params) {
        activity.onEvent((LabelBean)params);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
