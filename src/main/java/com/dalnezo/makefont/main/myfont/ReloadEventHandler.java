/*
 * Passes bus events of the class given at construction to MyFontActivity.onEvent(PairBean), which
 * reloads the font lists with the loading dialog.
 */
package com.dalnezo.makefont.main.myfont;

import com.dalnezo.makefont.model.PairBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ReloadEventHandler extends EventHandler {

    private Class eventClass;
    private MyFontActivity activity;

    public ReloadEventHandler(MyFontActivity activity, Class eventClass) {
        this.activity = activity;
        this.eventClass = eventClass;
    }

    @Override
    protected void execute(Object eventClassInstance) {
        // The cast holds only while the bus delivers instances of the class that getParamsClass
        // returns.
        activity.onEvent((PairBean) eventClassInstance);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
