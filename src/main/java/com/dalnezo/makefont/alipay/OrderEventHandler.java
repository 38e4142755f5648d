/*
 * Lets the order list screen receive close requests through the plugin event system; execute casts
 * every payload it gets, so only CloseFontEvent objects may be delivered here.
 */
package com.dalnezo.makefont.alipay;

import com.dalnezo.makefont.product.CloseFontEvent;
import com.garletix.qsbase.plugin.event.EventHandler;

// Forwards CloseFontEvent events to OrderListActivity.onEventMainThread
public class OrderEventHandler extends EventHandler {
    private OrderListActivity activity;
    private Class paramsClass;

    public OrderEventHandler(OrderListActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object o) {
        activity.onEventMainThread((CloseFontEvent) o);
    }

    @Override
    protected Class getParamsClass() {
        // Returns the class given at construction; the order list passes CloseFontEvent.class,
        // which matches the cast in execute.
        return paramsClass;
    }
}
