/*
 * Forwards plugin events to ProductDetailActivityNew: execute casts each object to
 * MessageEventRefresh, throwing ClassCastException for any other type, and calls
 * onEventMainThread; getParamsClass returns the class passed to the constructor.
 */
package com.dalnezo.makefont.product;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ProductDetailNewEventHandler extends EventHandler {
    private ProductDetailActivityNew activity;
    private Class paramsClass;

    public ProductDetailNewEventHandler(ProductDetailActivityNew activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object object) {
        activity.onEventMainThread((MessageEventRefresh) object);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
