/*
 * Links the event plugin to FontStoreListActivity for option updates. The handler reports the
 * class it was built with as its parameter type and passes each event it runs to the activity's
 * OptionBean onEvent overload.
 */
package com.dalnezo.makefont.main;

import com.dalnezo.makefont.model.OptionBean;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * 事件处理器
 */
public class FontStoreUpdateEventHandler extends EventHandler {
    private FontStoreListActivity activity;
    private Class paramsClass;

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    public FontStoreUpdateEventHandler(FontStoreListActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object event) {
        // The cast assumes paramsClass is OptionBean, as the activity registers it; any other
        // event class would throw ClassCastException here.
        activity.onEvent((OptionBean) event);
    }

}
