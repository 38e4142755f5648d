/*
 * Adapts a FragmentSearchUserResult to the qsbase event plugin. execute casts each delivered event
 * to MessageEventRefresh and passes it to the fragment's onEventMainThread. getParamsClass reports
 * the event class given at construction.
 */
package com.dalnezo.makefont.main.search;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class FragmentSearchUserResultEventHandler extends EventHandler {

    private FragmentSearchUserResult fragment;
    private Class paramsClass;

    public FragmentSearchUserResultEventHandler(FragmentSearchUserResult fragment, Class paramsClass) {
        this.fragment = fragment;
        this.paramsClass = paramsClass;
    }

    @Override
    protected void execute(Object event) {
        fragment.onEventMainThread((MessageEventRefresh) event);
    }

    @Override
    protected Class getParamsClass() {
        return paramsClass;
    }
}
