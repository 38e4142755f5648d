/*
 * Connects the event plugin to ActivityMyProduct: it reports the event class given at construction
 * and casts each delivered event to MessageEventRefresh before passing it to the activity.
 */
package com.dalnezo.makefont.main.myproduct;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ProductEventHandler extends EventHandler {

    private ActivityMyProduct activity;
    private Class eventClass;

    public ProductEventHandler(ActivityMyProduct activity, Class eventClass) {
        this.activity = activity;
        this.eventClass = eventClass;
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }

    @Override
    protected void execute(Object events) {
        activity.onEventMainThread((MessageEventRefresh) events);
    }
}
