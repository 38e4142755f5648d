/*
 * Forwards an event object to ActivityFavorAndFansMvvm.onEventMainThread after casting it to
 * MessageEventRefresh, and reports the class given at construction through getParamsClass; an
 * argument of any other type makes the cast throw ClassCastException.
 */
package com.dalnezo.makefont.personal;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class FavorAndFansEventHandler extends EventHandler {
    private ActivityFavorAndFansMvvm activity;
    private Class paramsClass;

    public FavorAndFansEventHandler(ActivityFavorAndFansMvvm activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object cast) {
        activity.onEventMainThread((MessageEventRefresh) cast);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
