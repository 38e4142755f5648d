/*
 * Hands an event object to the public font detail activity: execute casts it to
 * MainMyFontsWrittenItem and calls the matching onEventMainThread overload, and getParamsClass
 * returns the class passed in.
 */
package com.dalnezo.makefont.fontdetail.publicfonts;

import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.garletix.qsbase.plugin.event.EventHandler;

/** 事件处理方法 */
public class FontDetailWrittenItemEventHandler extends EventHandler {
    private FontDetailPublicActivity activity;
    private Class               paramsClass;

    public FontDetailWrittenItemEventHandler(FontDetailPublicActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object obj) {
        // Throws ClassCastException for any other object type.
        activity.onEventMainThread((MainMyFontsWrittenItem) obj);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
