/*
 * Callback passed to getModelCodeInfo that holds the activity and the chosen template. When a
 * result arrives it does nothing if the activity is gone, and otherwise posts a CodePageResultTask
 * to the UI thread.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.commbean.MovableCodePageList;
import com.dalnezo.makefont.commbean.MovableTemplateBean;
import com.dalnezo.makefont.util.ActivityStack;

class ModelCodeCallback extends FontCameraCallback {

	final ActivityMovableTemplate activity;
	final MovableTemplateBean bean;

	ModelCodeCallback(ActivityMovableTemplate activity, MovableTemplateBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void onCodePageResult(boolean success, MovableCodePageList codePageList) {
		super.onCodePageResult(success, codePageList);
		if (!ActivityStack.isActivityAlive(activity)) {
			return;
		}
		activity.runOnUiThread(new CodePageResultTask(this, success, codePageList));
	}
}
