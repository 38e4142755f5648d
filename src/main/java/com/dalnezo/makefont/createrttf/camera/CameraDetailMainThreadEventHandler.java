/*
 * Adapts the event plugin's EventHandler to ActivityCameraDetail. execute forwards each received
 * object to activity.onEventMainThread as a MessageEventRefresh, and getParamsClass returns the
 * class given to the constructor.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class CameraDetailMainThreadEventHandler extends EventHandler {

    private ActivityCameraDetail activity;
    private Class paramsClass;

    public CameraDetailMainThreadEventHandler(ActivityCameraDetail activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    /**
     * Any object that is not a MessageEventRefresh makes this cast throw ClassCastException.
     */
    @Override
    protected void execute(Object object) {
        activity.onEventMainThread((MessageEventRefresh) object);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
