/*
 * Forwards each received event object to ActivityProductEvent.onEventMainThread as a
 * MessageEventRefresh. It reports the parameter class given at construction as the type it
 * handles. An object of another type makes the cast throw ClassCastException.
 */
package com.dalnezo.makefont.main.event;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ProductEventHandler extends EventHandler {
    private ActivityProductEvent productEvent;
    private Class paramsClass;

    public ProductEventHandler(ActivityProductEvent productEvent, Class paramsClass) {
        this.productEvent = productEvent;
        this.paramsClass = paramsClass;
    }


    @Override
    protected void execute(Object object) {
        productEvent.onEventMainThread((MessageEventRefresh) object);

    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
