/*
 * Passes bus events of the class given at construction to MyFontActivity.onEvent(EmptyBean), which
 * reloads the font lists with the loading dialog.
 */
package com.dalnezo.makefont.main.myfont;

import com.dalnezo.makefont.model.EmptyBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class RefreshEventHandler extends EventHandler {

    private Class eventClass;
    private MyFontActivity activity;

    public RefreshEventHandler(MyFontActivity activity, Class eventClass) {
        this.activity = activity;
        this.eventClass = eventClass;
    }

    @Override
    protected void execute(Object eventClassInstance) {
        // The cast holds only while the bus delivers instances of the class that getParamsClass
        // returns.
        activity.onEvent((EmptyBean) eventClassInstance);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
