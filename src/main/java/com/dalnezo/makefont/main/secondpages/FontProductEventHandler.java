/*
 * Connects the event plugin to FragmentFontProductList: execute passes each payload to the
 * fragment's onEventMainThread, and getParamsClass reports the class given at construction.
 */
package com.dalnezo.makefont.main.secondpages;

import com.garletix.qsbase.plugin.event.EventHandler;

public class FontProductEventHandler extends EventHandler {
    private FragmentFontProductList fragment;
    private Class paramsClass;

    public FontProductEventHandler(FragmentFontProductList fragment, Class paramsClass) {
        this.fragment = fragment;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object params) {
        // The cast throws ClassCastException for any payload that is not a MessageEventRefresh.
        this.fragment.onEventMainThread((com.dalnezo.makefont.main.event2.MessageEventRefresh) (params));
    }

    @Override
    protected Class getParamsClass() {
        return this.paramsClass;
    }
}
