/*
 * Connects the event bus to FragmentProductEvent: it reports the class given at construction as
 * the type it accepts and passes each delivered object, cast to MessageEventRefresh, to the
 * owner's onEventMainThread.
 */
package com.dalnezo.makefont.main.event;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class EventMainThreadHandler extends EventHandler {

    private FragmentProductEvent owner;
    private Class paramsClass;

    public EventMainThreadHandler(FragmentProductEvent owner, Class params) {
        this.owner = owner;
        paramsClass = params;
    }

    @Override
    protected void execute(Object obj) {
        owner.onEventMainThread((MessageEventRefresh) obj);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
