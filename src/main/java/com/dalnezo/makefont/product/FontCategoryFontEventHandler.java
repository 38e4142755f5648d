/*
 * Routes plugin events to FontCategoryActivity: execute casts the object to CloseFontEvent,
 * throwing ClassCastException for other types, and passes it to onEventMainThread; getParamsClass
 * returns the class given to the constructor.
 */
package com.dalnezo.makefont.product;

import com.garletix.qsbase.plugin.event.EventHandler;

public class FontCategoryFontEventHandler extends EventHandler {
    private FontCategoryActivity activity;
    private Class paramsClass;

    public FontCategoryFontEventHandler(FontCategoryActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object object) {
        activity.onEventMainThread((CloseFontEvent) object);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
