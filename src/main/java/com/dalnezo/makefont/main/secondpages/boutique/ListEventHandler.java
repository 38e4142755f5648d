/*
 * Bridges the event plugin to ActivityBoutiqueList.onEvent. getParamsClass reports the class given
 * at construction, and execute casts each delivered object to OptionBean.
 */
package com.dalnezo.makefont.main.secondpages.boutique;

import com.dalnezo.makefont.model.OptionBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ListEventHandler extends EventHandler {
    private ActivityBoutiqueList activity;
    private Class paramsClass;

    public ListEventHandler(ActivityBoutiqueList activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object o) {
        activity.onEvent((OptionBean) o);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
