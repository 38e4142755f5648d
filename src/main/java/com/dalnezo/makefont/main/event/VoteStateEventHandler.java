/*
 * Delivers each received object to ActivityAwardEvent.onEventMainThread as a VoteStateBean and
 * reports the constructor's class as the handled parameter type. An object of another type makes
 * the cast throw.
 */
package com.dalnezo.makefont.main.event;

import com.dalnezo.makefont.commbean.VoteStateBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class VoteStateEventHandler extends EventHandler{
    private ActivityAwardEvent       context;
    private Class paramsClass;

    public VoteStateEventHandler(ActivityAwardEvent context, Class paramsClass) {
        this.context = context;
        this.paramsClass = paramsClass;
    }

    @Override protected void execute(Object object) {
        context.onEventMainThread((VoteStateBean)object);
    }

    @Override protected Class getParamsClass() {
        return this.paramsClass;
    }

}
