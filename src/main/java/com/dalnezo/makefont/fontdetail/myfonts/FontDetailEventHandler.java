/*
 * Adapts FontDetailActivity to the plugin EventHandler: execute casts each event to
 * MessageEventRefresh and passes it to the activity's onEventMainThread, and getParamsClass
 * reports the class supplied at construction.
 */
package com.dalnezo.makefont.fontdetail.myfonts;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class FontDetailEventHandler extends EventHandler {

    private FontDetailActivity activity;
    private Class paramsClass;

    public FontDetailEventHandler(FontDetailActivity activity, Class paramsClass) {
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
