/*
 * Routes plugin events to EventShowActivty: getParamsClass reports the class given at
 * construction, and execute casts each delivered object to MessageEventRefresh for onEvent, so
 * that class must be MessageEventRefresh or a subtype.
 */
package com.dalnezo.makefont.htmlshow;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * Forwards refresh events to EventShowActivty.
 */
public class EventShowHandler extends EventHandler {
    private Class paramsClass;
    private EventShowActivty activity;

    public EventShowHandler(EventShowActivty activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object params) {
        activity.onEvent((MessageEventRefresh) params);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
