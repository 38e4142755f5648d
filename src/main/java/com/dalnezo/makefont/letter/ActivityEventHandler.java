/*
 * Forwards qsbase event-bus events to LetterPaperWrittenActivity.onEvent, casting each payload to
 * FontItemHolder. The class given to the constructor is reported as the payload type this handler
 * accepts.
 */
package com.dalnezo.makefont.letter;

import com.dalnezo.makefont.main.event2.FontItemHolder;
import com.garletix.qsbase.plugin.event.EventHandler;

public  class ActivityEventHandler extends EventHandler {
    private LetterPaperWrittenActivity activity;
    private Class paramsClass;
    public ActivityEventHandler(LetterPaperWrittenActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }
    @Override
    protected void execute(Object params) {
        activity.onEvent((FontItemHolder)params);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
