/*
 * Last step of a successful page-image upload, run on the UI thread by PersonalUploadSuccessTask.
 * It closes the waiting dialog, sets AppConstants.isInitialized, shows the success toast, reports
 * event 60, then runs the changeTheVisable(false), doTake(), showAnim(true) reset. Unlike the
 * title-picture path, it posts no refresh event.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;

class PersonalUploadUiTask implements Runnable {
    final PersonalUploadSuccessTask successTask;

    PersonalUploadUiTask(PersonalUploadSuccessTask successTask) {
        this.successTask = successTask;
    }

    @Override
    public void run() {
        successTask.resultTask.callback.activity.closeWaitingDialog();
        AppConstants.isInitialized = true;
        ToastUtils.showWithDuration(successTask.resultTask.callback.activity, "上传成功，鼓掌撒花！", ToastUtils.defaultShortDuration);
        // 上传成功
        AnalyticsEvents.reportEvent(successTask.resultTask.callback.activity, null, 60);
        successTask.resultTask.callback.activity.changeTheVisable(false);
        successTask.resultTask.callback.activity.doTake();
        successTask.resultTask.callback.activity.showAnim(true);
    }
}
