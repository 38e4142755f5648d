/*
 * Handler that the activity registers for TypedBean events. getParamsClass returns the class
 * passed in, and execute casts each event to TypedBean and passes it to onEvent, which reloads the
 * list.
 */
package com.dalnezo.makefont.shop;

import com.dalnezo.makefont.model.TypedBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ShoppingEventHandler extends EventHandler {
    private ShoppingListActivity activity;
    private Class eventClass;

    public ShoppingEventHandler(ShoppingListActivity activity, Class eventClass) {
        this.activity = activity;
        this.eventClass = eventClass;
    }

    @Override
    protected void execute(Object event) {
        activity.onEvent((TypedBean) event);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
