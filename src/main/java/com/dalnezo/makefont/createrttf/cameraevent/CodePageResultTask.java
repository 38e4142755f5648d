/*
 * Runs on the UI thread after ModelCodeCallback posts a code-page result. It closes the waiting
 * dialog and saves a non-empty page list through FontDbHelper2. Only a successful save opens the
 * share dialog for the callback's template; a failure, an empty result or a failed save shows the
 * network_bad toast.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.MovableCodePageList;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;

class CodePageResultTask implements Runnable {

	final ModelCodeCallback callback;
	final boolean success;
	final MovableCodePageList codePageList;

	CodePageResultTask(ModelCodeCallback callback, boolean success, MovableCodePageList codePageList) {
		this.callback = callback;
		this.success = success;
		this.codePageList = codePageList;
	}

	@Override
	public void run() {
		callback.activity.closeWaitingDialog();
		if (success) {
			if (codePageList != null && codePageList.modelcode != null && codePageList.modelcode.size() > 0) {
				FontDbHelper2 dbHelper = FontDbHelper2.getInstance();
				boolean addSuccess = dbHelper.saveMovablePages(codePageList.modelcode);
				if (addSuccess) {
					callback.activity.showSharedDialog(callback.bean.model_url, callback.bean.model_id, callback.bean.model_name);
				} else {
					ToastUtils.showResIdWithDuration(callback.activity, R.string.network_bad, ToastUtils.defaultShortDuration);
				}
				// Returning here means a failed save shows just one toast, not a second one from
				// the fallback below.
				return;
			}
		}
		ToastUtils.showResIdWithDuration(callback.activity, R.string.network_bad, ToastUtils.defaultShortDuration);
	}
}
