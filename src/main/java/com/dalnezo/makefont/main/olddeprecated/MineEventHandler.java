/*
 * Connects FragmentMainMine to the qsbase EventHandler base: execute hands each event to the
 * owner's onEventMainThread, and getParamsClass returns the class given to the constructor.
 */
package com.dalnezo.makefont.main.olddeprecated;

import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.garletix.qsbase.plugin.event.EventHandler;

public class MineEventHandler extends EventHandler {
    private FragmentMainMine owner;
    private Class paramsClass;

    public MineEventHandler(FragmentMainMine owner, Class paramsClass) {
        this.owner = owner;
        this.paramsClass = paramsClass;
    }

    /**
     * Each event must be a PersonalDetailInfo, or the cast throws ClassCastException.
     */
    @Override
    protected void execute(Object event) {
        owner.onEventMainThread((PersonalDetailInfo) event);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
