/*
 * Reports eventClass as its parameter type and passes every event to SplashActivity.onEvent as a
 * Constants. An eventClass that is not Constants or a subclass would make the cast throw.
 */
package com.dalnezo.makefont.main;

import com.dalnezo.makefont.model.Constants;
import com.garletix.qsbase.plugin.event.EventHandler;

public class SplashEventHandler extends EventHandler {
    private SplashActivity activity;
    private Class eventClass;

    public SplashEventHandler(SplashActivity activity, Class eventClass) {
        this.activity = activity;
        this.eventClass = eventClass;
    }

    @Override protected void execute(Object event) {
        activity.onEvent((Constants) event);
    }

    @Override protected Class getParamsClass() {
        return eventClass;
    }
}
