/*
 * Adapts an EventHandler to FontDetailPublicActivity. Execute casts the payload to OptionBean and
 * passes it to the matching onEvent overload, and getParamsClass returns the class given at
 * construction.
 */
package com.dalnezo.makefont.fontdetail.publicfonts;

import com.garletix.qsbase.plugin.event.EventHandler;

/** 事件处理方法 */
public class FontDetailOptionEventHandler extends EventHandler {
    private FontDetailPublicActivity activity;
    private Class               paramsClass;

    public FontDetailOptionEventHandler(FontDetailPublicActivity activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object obj) {
        activity.onEvent((com.dalnezo.makefont.model.OptionBean) obj);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
