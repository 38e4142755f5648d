/*
 * Event handler that forwards each event of the class given at construction to
 * MakeFontFragment.onEvent(PairBean).
 */
package com.dalnezo.makefont.main.fragment;

import com.dalnezo.makefont.model.PairBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class MakeFontRefreshEventHandler extends EventHandler {
    private Class eventClass;
    private MakeFontFragment fragment;

    public MakeFontRefreshEventHandler(MakeFontFragment fragment, Class eventClass) {
        super();
        this.fragment = fragment;
        this.eventClass = eventClass;
    }

    @Override
    protected Class getParamsClass() {
        return this.eventClass;
    }

    @Override
    protected void execute(Object event) {
        // The cast is unchecked, so this handler must only be registered for PairBean, as
        // MakeFontFragment does.
        this.fragment.onEvent(((PairBean) event));
    }
}
