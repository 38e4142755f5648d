/*
 * Connects FragmentMainMessage to the qsbase EventHandler base: execute hands each event to the
 * owner's onEventMainThread, and getParamsClass returns the class given to the constructor.
 */
package com.dalnezo.makefont.main.olddeprecated;

import com.dalnezo.makefont.commbean.MessageNewCount;
import com.garletix.qsbase.plugin.event.EventHandler;

public class MessageEventHandler extends EventHandler {
    private FragmentMainMessage owner;
    private Class               paramsClass;

    public MessageEventHandler(FragmentMainMessage owner, Class paramsClass) {
        this.owner = owner;
        this.paramsClass = paramsClass;
    }

    /**
     * Each event must be a MessageNewCount, or the cast throws ClassCastException.
     */
    @Override protected void execute(Object event) {
        owner.onEventMainThread((MessageNewCount) event);
    }

    @Override protected Class getParamsClass() {
        return paramsClass;
    }
}
