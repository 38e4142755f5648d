package com.dalnezo.makefont.product.keyboard;

import com.dalnezo.makefont.main.event2.FontItemHolder;
import com.garletix.qsbase.plugin.event.EventHandler;

/**
 * Forwards events of paramsClass to the fragment's onEvent.
 */
public class FontStyleEventHandler extends EventHandler {
    private FontStyleTypefacePagerFragment fragment;
    private Class paramsClass;

    public FontStyleEventHandler(FontStyleTypefacePagerFragment fragment, Class paramsClass) {
        this.fragment = fragment;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object param) {
        // The param must be a FontItemHolder, so paramsClass has to match; otherwise the cast throws
        // ClassCastException.
        fragment.onEvent((FontItemHolder) param);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
