/*
 * Reports eventClass as its parameter type and passes every event to ActivityMainMine.onEvent as a
 * ConfigBean. An eventClass that is not ConfigBean or a subclass would make the cast throw.
 */
package com.dalnezo.makefont.main;

import com.dalnezo.makefont.model.ConfigBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class MainMineEventHandler extends EventHandler {
    private ActivityMainMine activity;
    private Class       eventClass;

    public MainMineEventHandler(ActivityMainMine activity, Class eventClass) {
        this.activity = activity;
        this.eventClass = eventClass;
    }

    @Override protected void execute(Object event) {
        activity.onEvent((ConfigBean) event);
    }

    @Override protected Class getParamsClass() {
        return eventClass;
    }
}
