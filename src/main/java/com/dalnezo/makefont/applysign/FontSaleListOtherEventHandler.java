/*
 * Bridges the event framework to FontSaleListActivity: execute passes each delivered event to the
 * SettingsBean overload of onEvent, and getParamsClass returns the class supplied at construction.
 */
package com.dalnezo.makefont.applysign;

import com.dalnezo.makefont.model.SettingsBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class FontSaleListOtherEventHandler extends EventHandler {
    private FontSaleListActivity activity;
    private Class eventClass;

    public FontSaleListOtherEventHandler(FontSaleListActivity act, Class paramsClass) {
        this.activity = act;
        this.eventClass = paramsClass;
    }

    @Override
    protected void execute(Object t) {
        // The cast requires that class to be SettingsBean-compatible; any other event type throws
        // ClassCastException here.
        activity.onEvent((SettingsBean)t);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
