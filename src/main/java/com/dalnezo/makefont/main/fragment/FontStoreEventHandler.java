/*
 * Keeps the owning fragment and the event class passed in. getParamsClass returns that class to
 * the event plugin, and execute hands each event on after a cast.
 */
package com.dalnezo.makefont.main.fragment;

import com.dalnezo.makefont.model.OptionBean;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * Forwards OptionBean events to FontListFontStoreFragment.onEvent.
 */
public class FontStoreEventHandler extends EventHandler {
    private FontListFontStoreFragment owner;
    private Class paramsClass;

    public FontStoreEventHandler(FontListFontStoreFragment owner, Class paramsClass) {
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
