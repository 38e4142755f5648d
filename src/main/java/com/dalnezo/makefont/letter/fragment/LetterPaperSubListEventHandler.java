/*
 * Routes an event-plugin payload to a LetterPaperSubListFragment. The handler reports the event
 * class it was built with, and it casts each delivered result to LabelBean before passing it to
 * the fragment's onEvent.
 */
package com.dalnezo.makefont.letter.fragment;

import com.dalnezo.makefont.model.LabelBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class LetterPaperSubListEventHandler extends EventHandler {
    private LetterPaperSubListFragment fragment;
    private Class                      eventClass;

    public LetterPaperSubListEventHandler(LetterPaperSubListFragment fragment, Class eventClass) {
        this.fragment = fragment;
        this.eventClass = eventClass;
    }

    @Override
    protected void execute(Object result) {
        // The cast holds only if the handler was registered with LabelBean.class as its event
        // class, which is how the fragment registers it.
        fragment.onEvent((LabelBean) result);
    }

    @Override
    protected Class getParamsClass() {
        return eventClass;
    }
}
