/*
 * Adapts FontDetailActivity to the plugin EventHandler: execute casts each event to
 * MainMyFontsWrittenItem and passes it to the activity's onEventMainThread, while getParamsClass
 * reports the class supplied at construction.
 */
package com.dalnezo.makefont.fontdetail.myfonts;

import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.garletix.qsbase.plugin.event.EventHandler;

public class MyFontsWrittenHandler extends EventHandler {
    private FontDetailActivity activity;
    private Class paramsClass;

    public MyFontsWrittenHandler(FontDetailActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object event) {
        activity.onEventMainThread((MainMyFontsWrittenItem) event);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
