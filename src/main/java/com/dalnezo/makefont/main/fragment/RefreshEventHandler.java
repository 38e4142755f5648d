/*
 * Keeps the owning fragment and the event class passed in. getParamsClass returns that class to
 * the event plugin, and execute hands each event on after a cast.
 */
package com.dalnezo.makefont.main.fragment;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * Forwards MessageEventRefresh events to FontListChildFragment.onEventMainThread.
 */
public class RefreshEventHandler extends EventHandler {
    private FontListChildFragment owner;
    private Class paramsClass;

    public RefreshEventHandler(FontListChildFragment owner, Class paramsClass) {
        this.owner = owner;
        this.paramsClass = paramsClass;
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The cast requires paramsClass to be MessageEventRefresh or a subclass of it.
        owner.onEventMainThread((MessageEventRefresh) event);
    }
}
