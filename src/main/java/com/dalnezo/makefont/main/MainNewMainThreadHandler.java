/*
 * Links the event plugin to ActivityMainNew for refresh messages. The handler reports its
 * constructor's class as the parameter type and passes each event it runs to onEventMainThread as
 * a MessageEventRefresh.
 */
package com.dalnezo.makefont.main;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * 事件处理器
 */
public class MainNewMainThreadHandler extends EventHandler {
    private ActivityMainNew activity;
    private Class paramsClass;

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    public MainNewMainThreadHandler(ActivityMainNew activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The registered paramsClass must be MessageEventRefresh, or this cast throws
        // ClassCastException.
        activity.onEventMainThread((MessageEventRefresh) event);
    }

}
