/*
 * Forwards an event object to DownloadFontActivity.onEventMainThread after casting it to
 * MainMyFontsWrittenItem, and reports the class given at construction through getParamsClass; an
 * argument of any other type makes the cast throw ClassCastException.
 */
package com.dalnezo.makefont.personal;

import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.garletix.qsbase.plugin.event.EventHandler;

public class DownloadFontEventHandler extends EventHandler {
    private DownloadFontActivity activity;
    private Class paramsClass;

    public DownloadFontEventHandler(DownloadFontActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object cast) {
        activity.onEventMainThread((MainMyFontsWrittenItem) cast);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
