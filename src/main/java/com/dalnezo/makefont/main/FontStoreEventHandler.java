/*
 * Links the event plugin to FontStoreListActivity. The handler reports the class it was built with
 * as its parameter type and passes each event it runs to the activity's MessageEventRefresh
 * onEvent overload.
 */
package com.dalnezo.makefont.main;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * 事件处理器
 */
public class FontStoreEventHandler extends EventHandler {
    private FontStoreListActivity activity;
    private Class paramsClass;

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    public FontStoreEventHandler(FontStoreListActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The cast assumes paramsClass is MessageEventRefresh, as the activity registers it; an
        // event of any other class would throw ClassCastException here.
        activity.onEvent((MessageEventRefresh) event);
    }

}
