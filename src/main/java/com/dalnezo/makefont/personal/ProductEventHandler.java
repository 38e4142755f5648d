/*
 * Bridges the event library's EventHandler to FragmentProduct. execute casts each delivered object
 * to MessageEventRefresh and passes it to the fragment's onEventMainThread. getParamsClass reports
 * the class given at construction.
 */
package com.dalnezo.makefont.personal;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ProductEventHandler extends EventHandler {
    private FragmentProduct fragment;
    private Class paramsClass;

    public ProductEventHandler(FragmentProduct fragment, Class paramsClass) {
        this.fragment = fragment;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object object) {
        // Any object that is not a MessageEventRefresh throws ClassCastException here.
        fragment.onEventMainThread((MessageEventRefresh) object);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
