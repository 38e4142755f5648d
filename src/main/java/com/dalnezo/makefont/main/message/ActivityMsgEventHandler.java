/*
 * Connects the event plugin to ActivityMsgCollection: it reports the event class it was built with
 * and passes each delivered object, cast to MessageEventRefresh, to onEventMainThread.
 */
package com.dalnezo.makefont.main.message;

import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;

public class ActivityMsgEventHandler extends EventHandler {

	private ActivityMsgCollection activity;
	private Class paramsClass;

	public ActivityMsgEventHandler(ActivityMsgCollection activity, Class paramsClass) {
		this.activity = activity;
		this.paramsClass = paramsClass;
	}

	@Override
	protected Class getParamsClass() {
		return paramsClass;
	}

	@Override
	protected void execute(Object userData) {
		activity.onEventMainThread((MessageEventRefresh) userData);
	}
}
