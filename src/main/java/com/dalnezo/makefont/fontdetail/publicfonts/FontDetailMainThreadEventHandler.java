/*
 * Hands an event object to the public font detail activity: execute casts it to
 * MessageEventRefresh and calls onEventMainThread, and getParamsClass returns the class passed in.
 */
package com.dalnezo.makefont.fontdetail.publicfonts;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

/** 事件处理方法 */
public class FontDetailMainThreadEventHandler extends EventHandler {
    private FontDetailPublicActivity activity;
    private Class               paramsClass;

    public FontDetailMainThreadEventHandler(FontDetailPublicActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object obj) {
        // Throws ClassCastException for any other object type.
        activity.onEventMainThread((MessageEventRefresh) obj);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
