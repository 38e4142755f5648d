/*
 * Connects the qsbase event bus to ActivityFontCreateWritingPic: getParamsClass reports the
 * constructor-given type, and execute casts each delivered object to RequestBean and forwards it
 * to onEvent, so delivered objects must be RequestBean instances.
 */
package com.dalnezo.makefont.createrttf.write;

import com.dalnezo.makefont.model.RequestBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class WritingPicRequestEventHandler extends EventHandler {
    private ActivityFontCreateWritingPic activity;
    private Class                        paramsClass;

    public WritingPicRequestEventHandler(ActivityFontCreateWritingPic activity, Class paramsClass) {
        this.activity    = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    @Override
    protected void execute(Object object) {
        activity.onEvent((RequestBean) object);
    }
}
