/*
 * Adapts an EventHandler to a SignInActivity: it reports the parameter class given at construction
 * and casts each event object to FontItemHolder before passing it to activity.onEvent.
 */
package com.dalnezo.makefont.settings;

import com.dalnezo.makefont.main.event2.FontItemHolder;
import com.garletix.qsbase.plugin.event.EventHandler;

public class SignInEventHandler extends EventHandler {
    private SignInActivity activity;
    private Class paramsClass;

    public SignInEventHandler(SignInActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    @Override
    protected void execute(Object onEventObj) {
        activity.onEvent((FontItemHolder) onEventObj);
    }
}
