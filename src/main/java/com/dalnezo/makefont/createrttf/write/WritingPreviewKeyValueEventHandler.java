/*
 * Relays qsbase bus events to WritingPreviewActivity: getParamsClass returns the type passed at
 * construction, and execute casts each delivered object to KeyValueBean before calling the
 * activity's onEvent, so objects must be KeyValueBean instances.
 */
package com.dalnezo.makefont.createrttf.write;

import com.dalnezo.makefont.model.KeyValueBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class WritingPreviewKeyValueEventHandler extends EventHandler {
    private WritingPreviewActivity activity;
    private Class                  paramsClass;

    public WritingPreviewKeyValueEventHandler(WritingPreviewActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }

    @Override
    protected void execute(Object object) {
        activity.onEvent((KeyValueBean) object);
    }
}
