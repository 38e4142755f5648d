/*
 * Passes bus events of the class given at construction to MyFontActivity.onEvent(StringListBean);
 * MyFontActivity registers it with StringListBean.class.
 */
package com.dalnezo.makefont.main.myfont;

import com.dalnezo.makefont.model.StringListBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class EditModeEventHandler extends EventHandler {

    private Class eventClass;
    private MyFontActivity activity;

    public EditModeEventHandler(MyFontActivity activity, Class eventClass) {
        this.activity = activity;
        this.eventClass = eventClass;
    }

    @Override
    protected void execute(Object eventClassInstance) {
        // The cast holds only while the bus delivers instances of the class that getParamsClass
        // returns.
        activity.onEvent((StringListBean) eventClassInstance);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
