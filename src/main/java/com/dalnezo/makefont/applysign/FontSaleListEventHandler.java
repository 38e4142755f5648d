/*
 * Bridges the event framework to FontSaleListActivity: execute hands each delivered event to
 * onEvent as a TextBean, and getParamsClass reports the class given at construction.
 */
package com.dalnezo.makefont.applysign;

import com.dalnezo.makefont.model.TextBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class FontSaleListEventHandler extends EventHandler {
    private FontSaleListActivity activity;
    private Class eventClass;

    public FontSaleListEventHandler(FontSaleListActivity act, Class paramsClass) {
        this.activity = act;
        this.eventClass = paramsClass;
    }

    @Override
    protected void execute(Object t) {
        // The cast requires that class to be TextBean or a subclass; any other event type throws
        // ClassCastException here.
        activity.onEvent((TextBean)t);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
