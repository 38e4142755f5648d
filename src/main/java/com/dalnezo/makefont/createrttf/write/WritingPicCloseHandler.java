/*
 * Forwards each event it receives to ActivityFontCreateWritingPic.onEvent as a ResponseBean, and
 * reports the class given to its constructor as its parameter class.
 */
package com.dalnezo.makefont.createrttf.write;

import com.dalnezo.makefont.model.ResponseBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class WritingPicCloseHandler extends EventHandler {

    private ActivityFontCreateWritingPic activity;
    private Class                        eventClass;

    public WritingPicCloseHandler(ActivityFontCreateWritingPic activity, Class eventClass) {
        this.activity = activity;
        this.eventClass = eventClass;
    }

    @Override
    protected void execute(Object event) {
        // An event of any other type fails this cast with a ClassCastException.
        activity.onEvent((ResponseBean) event);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
