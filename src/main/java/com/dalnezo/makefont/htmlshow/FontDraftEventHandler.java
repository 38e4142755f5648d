/*
 * Routes plugin events to FontDraftDetailActivity: getParamsClass reports the class given at
 * construction, and execute casts every delivered object to MessageEventRefresh and passes it to
 * onEventMainThread, so the registered class must be compatible with that cast.
 */
package com.dalnezo.makefont.htmlshow;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * Forwards refresh events to FontDraftDetailActivity.
 */
public class FontDraftEventHandler extends EventHandler {
    private Class paramsClass;
    private FontDraftDetailActivity activity;

    public FontDraftEventHandler(FontDraftDetailActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object params) {
        activity.onEventMainThread((MessageEventRefresh) params);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
