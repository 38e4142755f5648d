/*
 * Connects FragmentMainFontlibFonts to the qsbase EventHandler base: execute passes each event to
 * the owner's onEventMainThread, and getParamsClass returns the class given to the constructor.
 */
package com.dalnezo.makefont.main.olddeprecated;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class FontlibEventHandler extends EventHandler {
    private FragmentMainFontlibFonts owner;
    private Class paramsClass;

    public FontlibEventHandler(FragmentMainFontlibFonts owner, Class paramsClass) {
        this.owner = owner;
        this.paramsClass = paramsClass;
    }

    /**
     * Each event must be a MessageEventRefresh, or the cast throws ClassCastException.
     */
    @Override protected void execute(Object event) {
        owner.onEventMainThread((MessageEventRefresh) event);
    }

    @Override protected Class getParamsClass() {
        return paramsClass;
    }
}
