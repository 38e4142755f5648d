/*
 * Keeps the owning fragment and the event class passed in. getParamsClass returns that class to
 * the event plugin, and execute hands each event on after a cast.
 */
package com.dalnezo.makefont.main.fragment;

import com.dalnezo.makefont.model.OptionBean;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * Forwards OptionBean events to FontTraceFragment.onEvent.
 */
public class FontTraceFragmentEventHandlerD extends EventHandler {
    private FontTraceFragment owner;
    private Class paramsClass;

    public FontTraceFragmentEventHandlerD(FontTraceFragment owner, Class paramsClass) {
        this.owner = owner;
        this.paramsClass = paramsClass;
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The cast requires paramsClass to be OptionBean or a subclass of it.
        owner.onEvent((OptionBean) event);
    }
}
