/*
 * Connects the event plugin to FragmentMainDynamicList. getParamsClass reports the event type
 * given to the constructor, and execute casts each delivered object to MessageEventRefresh and
 * passes it to the fragment's onEventMainThread, so the registered type must be
 * MessageEventRefresh.
 */
package com.dalnezo.makefont.main.olddeprecated;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class DynamicListEventHandler extends EventHandler {
    private FragmentMainDynamicList activity;
    private Class paramsType;


    public DynamicListEventHandler(FragmentMainDynamicList activity, Class paramsType) {
        this.activity = activity;
        this.paramsType = paramsType;
    }

    @Override
    protected Class getParamsClass() {
        return paramsType;
    }

    @Override
    protected void execute(Object object) {
        activity.onEventMainThread((MessageEventRefresh) object);
    }
}
