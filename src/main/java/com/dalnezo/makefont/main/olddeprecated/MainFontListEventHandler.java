/*
 * Connects the event plugin to ActivityMainFontList. getParamsClass reports the type given at
 * construction, and execute casts each delivered object to MessageEventRefresh before passing it
 * to onEventMainThread, so the registered type must be MessageEventRefresh.
 */
package com.dalnezo.makefont.main.olddeprecated;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class MainFontListEventHandler extends EventHandler {
    private ActivityMainFontList activity;
    private Class paramsType;


    public MainFontListEventHandler(ActivityMainFontList activity, Class paramsType) {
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
