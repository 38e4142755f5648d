/*
 * Connects FragmentMainIndex to the qsbase EventHandler base: execute hands each event to the
 * owner's onEventMainThread, and getParamsClass returns the class given to the constructor.
 */
package com.dalnezo.makefont.main.olddeprecated;

import com.dalnezo.makefont.commbean.FontCreating;
import com.garletix.qsbase.plugin.event.EventHandler;

public class IndexEventHandler extends EventHandler {
    private FragmentMainIndex owner;
    private Class                  paramsClass;

    public IndexEventHandler(FragmentMainIndex owner, Class paramsClass) {
        this.owner = owner;
        this.paramsClass = paramsClass;
    }

    /**
     * Each event must be a FontCreating, or the cast throws ClassCastException.
     */
    @Override protected void execute(Object event) {
        owner.onEventMainThread((FontCreating) event);
    }

    @Override protected Class getParamsClass() {
        return paramsClass;
    }
}
