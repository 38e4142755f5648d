/*
 * Bridges the event plugin to ActivityBoutiqueList.onEventMainThread. getParamsClass reports the
 * class given at construction, and execute casts each delivered event to MessageEventRefresh.
 */
package com.dalnezo.makefont.main.secondpages.boutique;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class MainThreadEventHandler extends EventHandler {
    private ActivityBoutiqueList activity;
    private Class paramsClass;

    public MainThreadEventHandler(ActivityBoutiqueList activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object event) {
        activity.onEventMainThread((MessageEventRefresh) event);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
