/*
 * Keeps the owning fragment and the event class passed in. getParamsClass returns that class to
 * the event plugin, and execute hands each event on after a cast.
 */
package com.dalnezo.makefont.main.fragment;

import com.dalnezo.makefont.main.event2.IntHolder;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * Forwards IntHolder events to MainFontStoreFragment.onEvent.
 */
public class IntHolderEventHandler extends EventHandler {
    private MainFontStoreFragment owner;
    private Class paramsClass;

    public IntHolderEventHandler(MainFontStoreFragment owner, Class paramsClass) {
        this.owner = owner;
        this.paramsClass = paramsClass;
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The cast requires paramsClass to be IntHolder or a subclass of it.
        owner.onEvent((IntHolder) event);
    }
}
