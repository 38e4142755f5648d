/*
 * Relays qsbase bus events to ActivityFontCreateWritingPic: getParamsClass returns the type passed
 * at construction, and execute casts each delivered object to PairBean before calling onEvent, so
 * only PairBean instances pass.
 */
package com.dalnezo.makefont.createrttf.write;

import com.dalnezo.makefont.model.PairBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class WritingPicPairEventHandler extends EventHandler {
    private ActivityFontCreateWritingPic activity;
    private Class                        paramsClass;

    public WritingPicPairEventHandler(ActivityFontCreateWritingPic activity, Class paramsClass) {
        this.activity    = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    @Override
    protected void execute(Object object) {
        activity.onEvent((PairBean) object);
    }
}
