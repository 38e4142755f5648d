/*
 * Links the event plugin to ActivityMainNew. The handler reports its constructor's class as the
 * parameter type and passes each event it runs to the activity's TypedBean onEvent overload.
 */
package com.dalnezo.makefont.main;

import com.dalnezo.makefont.model.TypedBean;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * 事件处理器
 */
public class MainNewMessageEventHandler extends EventHandler {
    private ActivityMainNew activity;
    private Class paramsClass;

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    public MainNewMessageEventHandler(ActivityMainNew activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The registered paramsClass must be TypedBean, or this cast throws ClassCastException.
        activity.onEvent((TypedBean) event);
    }

}
