/*
 * Keeps the fragment and the event class passed in. getParamsClass reports that class, and execute
 * casts each event before handing it on.
 */
package com.dalnezo.makefont.main.event;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * Forwards MessageEventRefresh events to FragmentProductEvent.onEventMainThread.
 */
public class ProductEventRefreshHandler extends EventHandler {
    private FragmentProductEvent owner;
    private Class paramsClass;

    public ProductEventRefreshHandler(FragmentProductEvent owner, Class paramsClass) {
        this.owner = owner;
        this.paramsClass = paramsClass;
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The cast requires paramsClass to be MessageEventRefresh or a subclass of it.
        owner.onEventMainThread((MessageEventRefresh) event);
    }
}
