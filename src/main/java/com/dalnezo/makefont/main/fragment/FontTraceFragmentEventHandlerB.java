/*
 * Keeps the owning fragment and the event class passed in. getParamsClass returns that class to
 * the event plugin, and execute hands each event on after a cast.
 */
package com.dalnezo.makefont.main.fragment;

import com.dalnezo.makefont.model.LabelBean;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * Forwards LabelBean events to FontTraceFragment.onEvent.
 */
public class FontTraceFragmentEventHandlerB extends EventHandler {
    private FontTraceFragment owner;
    private Class paramsClass;

    public FontTraceFragmentEventHandlerB(FontTraceFragment owner, Class paramsClass) {
        this.owner = owner;
        this.paramsClass = paramsClass;
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The cast requires paramsClass to be LabelBean or a subclass of it.
        owner.onEvent((LabelBean) event);
    }
}
