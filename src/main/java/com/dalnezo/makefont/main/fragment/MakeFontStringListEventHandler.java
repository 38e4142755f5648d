/*
 * Keeps the owning fragment and the event class passed in. getParamsClass returns that class to
 * the event plugin, and execute hands each event on after a cast.
 */
package com.dalnezo.makefont.main.fragment;

import com.dalnezo.makefont.model.StringListBean;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * Forwards StringListBean events to MakeFontFragment.onEvent.
 */
public class MakeFontStringListEventHandler extends EventHandler {
    private MakeFontFragment owner;
    private Class paramsClass;

    public MakeFontStringListEventHandler(MakeFontFragment owner, Class paramsClass) {
        this.owner = owner;
        this.paramsClass = paramsClass;
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The cast requires paramsClass to be StringListBean or a subclass of it.
        owner.onEvent((StringListBean) event);
    }
}
