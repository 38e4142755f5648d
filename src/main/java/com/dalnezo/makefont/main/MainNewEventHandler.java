/*
 * Links the event plugin to ActivityMainNew. The handler reports the class it was built with as
 * its parameter type and passes each event it runs to the activity's StringHolder onEvent
 * overload.
 */
package com.dalnezo.makefont.main;

import com.dalnezo.makefont.main.event2.StringHolder;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * 事件处理器
 */
public class MainNewEventHandler extends EventHandler {
    private ActivityMainNew activity;
    private Class paramsClass;

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    public MainNewEventHandler(ActivityMainNew activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The registered paramsClass must be StringHolder, or this cast throws ClassCastException.
        activity.onEvent((StringHolder) event);
    }

}
