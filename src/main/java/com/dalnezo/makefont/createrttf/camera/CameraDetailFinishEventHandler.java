/*
 * Adapts the event plugin's EventHandler to ActivityCameraDetail. execute forwards each received
 * object to activity.onEvent as a PairBean, and getParamsClass returns the class given to the
 * constructor.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.model.PairBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class CameraDetailFinishEventHandler extends EventHandler {

    private ActivityCameraDetail activity;
    private Class paramsClass;

    public CameraDetailFinishEventHandler(ActivityCameraDetail activity, Class paramsClass) {
        this.activity = activity;
        this.paramsClass = paramsClass;
    }

    /**
     * Any object that is not a PairBean makes this cast throw ClassCastException.
     */
    @Override
    protected void execute(Object object) {
        activity.onEvent((PairBean) object);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
