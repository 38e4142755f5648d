/*
 * Connects plugin events to ProductEditActivity: execute casts each object to FontItemHolder and
 * passes it to onEvent, throwing ClassCastException otherwise, while getParamsClass returns the
 * class supplied at construction.
 */
package com.dalnezo.makefont.product;

import com.dalnezo.makefont.main.event2.FontItemHolder;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ProductEditEventHandler extends EventHandler {
    private ProductEditActivity activity;
    private Class paramsClass;

    public ProductEditEventHandler(ProductEditActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object object) {
        activity.onEvent((FontItemHolder) object);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
