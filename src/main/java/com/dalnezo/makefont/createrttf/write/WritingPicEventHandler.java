/*
 * Forwards each event it receives to ActivityFontCreateWritingPic.onEventMainThread as a
 * MessageEventRefresh, and reports the class given to its constructor as its parameter class.
 */
package com.dalnezo.makefont.createrttf.write;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class WritingPicEventHandler extends EventHandler {

    private ActivityFontCreateWritingPic activity;
    private Class                        eventClass;

    public WritingPicEventHandler(ActivityFontCreateWritingPic activity, Class eventClass) {
        this.activity = activity;
        this.eventClass = eventClass;
    }

    @Override
    protected void execute(Object event) {
        // The cast needs the delivered event to be a MessageEventRefresh or a subtype; anything
        // else throws ClassCastException.
        activity.onEventMainThread((MessageEventRefresh) event);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
